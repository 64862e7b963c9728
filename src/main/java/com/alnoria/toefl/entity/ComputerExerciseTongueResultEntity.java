package com.alnoria.toefl.entity;

/**
 * Result of a computer-scored speaking answer, as ComputerExerciseTongueResultActivity holds it
 * (the screen itself shows ComputerExerciseAnswerResp).
 */
public class ComputerExerciseTongueResultEntity {
}
