/*
 * Extracts each entry of a zip file under an output folder and reports where the content ended up.
 * While streaming the entries it tracks the top-level folder of each name; the reported path is
 * that folder only when every entry shares it. Entries are written one after another from the same
 * ZipInputStream, which is closed even when extraction fails.
 */
package com.alnoria.toefl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到指定文件夹，保持 zip 里的目录结构；返回解出的内容所在的路径：
 * zip 里的条目都在同一个顶层文件夹下时是这个文件夹，否则是输出文件夹本身。
 */
public class DecompressionZIP {

    public static String UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        String topFolder = null;
        boolean singleTop = true;
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = inZip.getNextEntry()) != null) {
                String name = entry.getName();
                // The top folder is the part before the first "/"; an entry at the root, such as
                // "x.txt", has none and rules out a single top folder.
                int slash = name.indexOf('/');
                String top = slash < 0 ? null : name.substring(0, slash);
                if (top == null || (topFolder != null && !topFolder.equals(top))) {
                    singleTop = false;
                }
                // With "book/a.mp3" and "book/b/" the result is out/book; adding "x.txt" makes it
                // out itself.
                topFolder = top;
                File target = new File(outDir, name);
                // Canonical paths resolve ".." and links, so an entry like "../x" that would land
                // outside outDir is refused before anything is written.
                String outCanonical = outDir.getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(outCanonical)
                        && !targetCanonical.startsWith(outCanonical + File.separator)) {
                    throw new java.io.IOException("Zip entry is outside the target dir: " + name);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip may list files without separate
                // directory entries.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            inZip.close();
        }
        // An empty zip leaves topFolder null, giving the output folder.
        return singleTop && topFolder != null ? new File(outDir, topFolder).getAbsolutePath() : outDir.getAbsolutePath();
    }
}
