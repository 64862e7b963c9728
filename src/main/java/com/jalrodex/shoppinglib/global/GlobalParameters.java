/*
 * Mutable static session values; PayImp sends token and systemId as request headers.
 */
package com.jalrodex.shoppinglib.global;

public class GlobalParameters {

    public static String token = Constant.NOT_LOGIN;
    public static String systemId ="1";
    public static String productName="";
}
