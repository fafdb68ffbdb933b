package android.support.multidex;

// The central directory's place in a zip file, as d_2 reads it from the end record.
final class e_2 {
    // Offset of the directory from the start of the file.
    long a;
    // Size of the directory in bytes.
    long b;
}
