/*
 * Lock codes -1 and -2, declared as instance fields rather than static ones, so an object is
 * needed to read them.
 */
package com.alnoria.toefl.entity;

public class SaveScoreExerciseLockState {
    public final int LOCKED = -1;
    public final int UNLOCKED = -2;
}
