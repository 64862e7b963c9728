/*
 * Holds app-wide static settings: server base paths built through the inherited server helper,
 * user-facing network and server messages, a support number and input-validation regexes.
 */
package com.jalrodex.shoppinglib.global;

public class Constant extends com.example.test.base.utils.Constant{
     public  static String JAVA_PATH=server("http://java.server.example");
     public static String H5_PATH=server("http://h5.server.example");
     public static String netStence = "请连接网络";
     public static String SERVER_WRONG="服务器出错，请稍候重试";
     /**
      * Has no initializer here, so it stays null until other code assigns it.
      */
     public static String PAY_PATH;
     public static String KEFUNUMBER="400-000-0000";

     /****当前无网络或者网络不给力，请检查网络或稍候再试  */
     public final static String netBusy = "当前无网络或者网络不给力，请检查网络或稍候再试";
     /**
      * Matches 11 digits: an allowed two- or three-digit prefix plus exactly eight digits, so 13
      * followed by eight digits passes and 16 does not.
      */
     public static final String PHONE_MATCH = "^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$";
     /**
      * Accepts exactly six digits, such as 123456.
      */
     public static final String CODE_MATCH = "^\\d{6}$";




}
