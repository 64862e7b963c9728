/*
 * One graded sentence with its section, question position, answer, texts and correctness flag.
 */
package com.alnoria.toefl.entity;

public class OnlineTestResultMessage {
    public int sectionNumber;
    public int questionSeq;
    public String answer;
    public String en;
    public String ch;
    public int isCorrect;
}
