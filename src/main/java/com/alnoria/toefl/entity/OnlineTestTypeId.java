/*
 * Maps self-check type ids to their Chinese names.
 */
package com.alnoria.toefl.entity;

/**
 * @desc 每种考试类型的id
 */

public class OnlineTestTypeId {
    public static final int LISTEN = 25;    // 听力自检
    public static final int READ = 26;      // 阅读自检
    public static final int SPEAK = 24;      // 口语自检
    public static final int WRITE = 27; //写作自检

    /**
     * Each known id returns its name, so 26 gives 阅读. Any other id, such as 28, falls to default
     * and returns an empty string, never null.
     */
    public static String getTypeName(int typeId){
        String typeName = "";
        switch(typeId){
            case LISTEN:
                typeName = "听力";
                break;
            case READ:
                typeName = "阅读";
                break;
            case SPEAK:
                typeName = "口语";
                break;
            case WRITE:
                typeName = "写作";
                break;
            default:
                break;
        }
        return typeName;
    }
}
