/*
 * Plain holder for one answer's rating: four int sub-scores, a float final score and a comment.
 */
package com.alnoria.toefl.entity;

public class PingJia {
    public int answerId;
    public String moduleName;
    public int scoreHelp;
    public int scoreWhole;
    public int scoreCareful;
    public int scoreSpeed;
    public float scoreFinal;
    public String comment;
}
