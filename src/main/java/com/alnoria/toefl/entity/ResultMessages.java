/*
 * Holds one sentence pair and its pass state. The English and Chinese texts are read-only here,
 * while isCorrect can be changed after a check.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

/**
 * 跟读/复述的一句：英文、中文，以及是否通过（isCorrect 1 通过，2 未通过，0 未作答）。
 * RetellEntity 随 Intent 传递，所以可序列化。
 */
public class ResultMessages implements Serializable {
    private String en;
    private String ch;
    /**
     * A new instance starts at 0, the not-answered value.
     */
    private int isCorrect;

    public String getEn() {
        return en;
    }

    public String getCh() {
        return ch;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
