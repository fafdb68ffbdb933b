/*
 * Tests ZipUtil.getZipCrc against a CRC32 that the test computes over the central directory of an
 * archive it builds. A second test checks that a file too short for an end record is rejected.
 * Both write the archive bytes to temp files removed on exit.
 */
package android.support.multidex;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipCrcTest {
    @Test
    public void crcCoversTheCentralDirectoryBehindAComment() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.setComment("note");
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[5000]);
        zip.closeEntry();
        zip.flush();
        // After the entry is closed and flushed, everything written so far is entry data, so this
        // size is where close will start the central directory.
        int directoryStart = bytes.size();
        zip.close();
        byte[] data = bytes.toByteArray();
        CRC32 expected = new CRC32();
        // The end record is 22 bytes, and the 4-byte comment "note" follows it, so the CRC covers
        // the central directory alone.
        expected.update(Arrays.copyOfRange(data, directoryStart, data.length - 22 - 4));

        File file = File.createTempFile("dex", ".zip");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        assertEquals(expected.getValue(), ZipUtil.getZipCrc(file));
    }

    @Test(expected = ZipException.class)
    public void fileShorterThanTheEndRecordIsRefused() throws Exception {
        File file = File.createTempFile("short", ".zip");
        file.deleteOnExit();
        // 21 bytes is one short of the 22-byte end record.
        Files.write(file.toPath(), new byte[21]);
        ZipUtil.getZipCrc(file);
    }
}
