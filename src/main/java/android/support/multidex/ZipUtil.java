/*
 * Computes a CRC32 of a zip file's central directory without reading its entries. getZipCrc opens
 * the file read-only and passes the same RandomAccessFile to both helpers. findCentralDirectory
 * scans backwards from the end for the end record and reads the directory's size and offset from
 * it. computeCrcOfCentralDir then seeks to that offset and hashes the range in chunks. Both
 * helpers move the shared file pointer, so the search must finish before hashing starts.
 */
package android.support.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

final class ZipUtil {
    // CRC32 over the central directory of the given zip file.
    static long getZipCrc(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            // The directory is located first, and the hashing call seeks to it. The finally block
            // closes the file even when no end record is found.
            return computeCrcOfCentralDir(randomAccessFile, findCentralDirectory(randomAccessFile));
        } finally {
            randomAccessFile.close();
        }
    }

    /**
     * Returns the CRC32 of the bytes from offset up to offset plus size, or of fewer bytes if the
     * file ends first.
     */
    private static long computeCrcOfCentralDir(RandomAccessFile randomAccessFile, CentralDirectory centralDirectory) throws IOException {
        CRC32 crc32 = new CRC32();
        // Counts down to zero, and the loop stops as soon as it gets there, so no byte after the
        // directory is hashed.
        long remaining = centralDirectory.size;
        randomAccessFile.seek(centralDirectory.offset);
        // At most 16 KiB is read per call, and never past the directory's end. For example, a
        // 40000-byte directory is read as 16384, 16384 and 7232 bytes.
        int toRead = (int) Math.min(16384L, remaining);
        // One buffer is reused for every chunk, and only the first read bytes of it go into the
        // CRC.
        byte[] buffer = new byte[16384];
        int read = randomAccessFile.read(buffer, 0, toRead);
        // An early end of file ends the loop with the CRC of the bytes read so far. An empty
        // directory hashes nothing.
        while (read != -1) {
            crc32.update(buffer, 0, read);
            remaining -= read;
            if (remaining == 0) {
                break;
            }
            read = randomAccessFile.read(buffer, 0, (int) Math.min(16384L, remaining));
        }
        return crc32.getValue();
    }

    // Searches backwards for the end of central directory record and reads the directory's size and offset.
    private static CentralDirectory findCentralDirectory(RandomAccessFile randomAccessFile) throws IOException {
        // The end record is at least 22 bytes, so it can start no later than length minus 22.
        long scanOffset = randomAccessFile.length() - ZipFile.ENDHDR;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + randomAccessFile.length());
        }
        // searchLimit is the lowest offset tried. For example, a 70000-byte file gives scanOffset
        // 69978 and lowestStart 4442, so offsets 69978 down to 4442 are tried. A 1000-byte file
        // gives a negative lowestStart, so the limit stays 0.
        long searchLimit = 0;
        // A trailing comment of up to 65535 bytes may follow the record, so the scan goes back at
        // most 64 KiB and never below zero.
        long lowestStart = scanOffset - 65536;
        if (lowestStart >= 0) {
            searchLimit = lowestStart;
        }
        // readInt is big-endian but zip fields are little-endian, so the signature is byte-swapped
        // once here.
        int endSignature = Integer.reverseBytes(101010256);
        // Each pass reads four bytes at one offset and then steps back one byte, so the match
        // nearest the end of the file is the one used.
        do {
            randomAccessFile.seek(scanOffset);
            if (randomAccessFile.readInt() == endSignature) {
                // Skips four 2-byte disk and entry-count fields.
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                randomAccessFile.skipBytes(2);
                CentralDirectory centralDirectory = new CentralDirectory();
                // Size, then offset, each swapped and masked to an unsigned 32-bit value.
                centralDirectory.size = Integer.reverseBytes(randomAccessFile.readInt()) & 4294967295L;
                centralDirectory.offset = 4294967295L & Integer.reverseBytes(randomAccessFile.readInt());
                return centralDirectory;
            }
            scanOffset--;
        } while (scanOffset >= searchLimit);
        // Reached only when no offset in the searched range holds the signature.
        throw new ZipException("End Of Central Directory signature not found");
    }
}
