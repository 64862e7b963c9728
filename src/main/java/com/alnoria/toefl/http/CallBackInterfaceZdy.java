/*
 * Generic callback taking any number of arguments and returning an untyped result.
 */
package com.alnoria.toefl.http;

public interface CallBackInterfaceZdy {
    
    public Object callBack(Object... obj);
}
