/*
 * Encodes the string as UTF-8 bytes and wraps them in an in-memory stream; a null string throws
 * NullPointerException.
 */
package com.alnoria.toefl.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件与流的转换
 */
public class ToolsFile {

    /** 字符串按 UTF-8 转成输入流（给 XML 解析用） */
    public static InputStream String2InputStream(String str) {
        return new ByteArrayInputStream(str.getBytes(Charset.forName("UTF-8")));
    }
}
