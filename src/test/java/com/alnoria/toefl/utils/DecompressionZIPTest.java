/*
 * Builds small zip archives in a temporary folder and unpacks them with
 * DecompressionZIP.UnZipFolder, checking both the files written and the path returned. A single
 * top-level folder yields that folder's path. Several top-level folders, or a file at the root,
 * yield the output folder itself.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 下载的题目包解压：保持目录结构，返回解出的内容所在的文件夹 */
public class DecompressionZIPTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry's content is its own name, so a file read back shows which entry it came from. No
     * directory entries are written, so any folders must be created from the entry paths.
     */
    private File zip(String... names) throws Exception {
        File zip = tmp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void returnsTheSingleTopFolderOrElseTheOutputFolder() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        String folder = DecompressionZIP.UnZipFolder(zip("g12/1.mp3", "g12/sub/2.mp3").getPath(), out.getPath());
        assertEquals(new File(out, "g12").getAbsolutePath(), folder);
        // The nested path g12/sub survives, so the directory structure is kept rather than
        // flattened.
        assertEquals("g12/sub/2.mp3", new String(Files.readAllBytes(new File(out, "g12/sub/2.mp3").toPath()), StandardCharsets.UTF_8));

        File out2 = new File(tmp.getRoot(), "out2");
        assertEquals(out2.getAbsolutePath(), DecompressionZIP.UnZipFolder(zip("a/1.mp3", "b/2.mp3").getPath(), out2.getPath()));
        // out2 already holds a and b from the previous archive when 1.mp3 is added, and the result
        // is still out2.
        assertEquals(out2.getAbsolutePath(), DecompressionZIP.UnZipFolder(zip("1.mp3").getPath(), out2.getPath()));
    }
}
