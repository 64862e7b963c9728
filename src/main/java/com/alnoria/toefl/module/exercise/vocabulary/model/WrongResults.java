/*
 * Holds three private fields with no accessors or constructor, so each field stays at its default.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

/**
 * 一组词汇成绩中的一个错词：题目 id、所选选项，is_correct 2 表示答错
 */
public class WrongResults {
    private int question_id;
    private String answer;
    private int is_correct;
}
