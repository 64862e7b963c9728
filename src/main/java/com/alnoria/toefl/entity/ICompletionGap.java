/*
 * Reports the answer filled into a gap and whether that answer is correct.
 */
package com.alnoria.toefl.entity;

/**
 * 用于填空题中有填空的位置
 */
public interface ICompletionGap {
  boolean isAnswerCorrect();
  String getAnswer();
}
