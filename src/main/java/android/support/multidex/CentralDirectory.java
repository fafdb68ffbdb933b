package android.support.multidex;

// The central directory's place in a zip file, as ZipUtil reads it from the end record.
final class CentralDirectory {
    // Offset of the directory from the start of the file.
    long offset;
    // Size of the directory in bytes.
    long size;
}
