/*
 * One sentence of a memory question, with English and Chinese text, timestamps and its question
 * id; Serializable for Java serialization.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

/***************************************
 * info    存分类啊复述单元 某一句 内容
 ***************************************
 */

public class SaveScoreMemoryQuestionPassageInfo implements Serializable{
    public String ch;
    public long createdAt;
    public String en;
    public int id;
    public int reproductionQuestionId;
    public long updatedAt;
}
