package com.alnoria.toefl.entity;

/**
 * One sentence of a passage. getOriginalContent joins their content fields.
 */
public class SaveScoreMemoryPassageInfo {

    /**
     * content : Hello! Hey, how are you doing today? I'm great. How are you doing today? How was your weekend?
     * contentCh : 你好！嘿，你今天过得怎么样？ 那真是太好了，你今天过得怎么样？ 你周末过得怎么样？
     */

    public String content;
    public String contentCh;
    public int questionId;
}
