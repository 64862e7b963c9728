/*
 * Holds the app's shared constants. Every server URL passes through server() when the class
 * initialises, so the system property has to be set before the first access to take effect. It
 * then redirects all of these URLs while keeping their paths.
 */
package com.example.test.base.utils;

import java.util.regex.Matcher;

/**
 * 基础常量：服务器地址和客户端标识。
 * 各服务器地址都取自同一个设置：系统属性 toefl.server（如 http://127.0.0.1:8080）；
 * 没有设置时用下面写的默认地址。
 */
public class Constant {

    /** 指向服务器的唯一设置 */
    public static final String SERVER_PROPERTY = "toefl.server";

    public static String MAIN_PATH = server("https://api.sample-learning.example");
    public static String JAVA_PATH = server("https://java.sample-learning.example");
    public static String GATEWAY = server("https://gateway.sample-learning.example");
    public static String SHOPPING_PAHT = server("https://shop.sample-learning.example");
    public static String SHARE_PATH = server("http://www.sample-learning.example");
    /** 以 "/" 结尾，分享页名直接接在后面 */
    public static String H5_SHARE_PATH = server("http://h5.sample-learning.example/share/");
    public static String PAIHANGBANG_PATH = server("http://www.sample-learning.example");

    public static final String CLIENT_ID = "toefl_android";
    public static final String CLIENT_SECRET = "toefl_android_secret";
    public static final String DEVICE_TYPE = "android";
    public static final String SYSTEM_ID = "1";

    /** 升级包文件名，%s 为版本名 */
    public static final String APK_FILE_NAME = "toefl_%s.apk";
    /** 未登录时的 token */
    public static final String NOT_LOGIN = "not_login";
    public static String USER_NAME = "";

    public static final String COURSEID = "courseId";
    public static final String LIVECAST_BROADCAST_ACTION = "com.alnoria.toefl.livecast";

    /**
     * 把地址的协议和主机部分换成 toefl.server 设置的服务器，路径保留；没有设置时原样返回。
     */
    public static String server(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property leaves the built-in address unchanged.
        if (server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^[a-z]+://[^/]+", Matcher.quoteReplacement(server));
    }
}
