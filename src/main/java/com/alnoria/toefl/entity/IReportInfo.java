/*
 * Report figures: correct rate and average speed as strings, and group level as an int.
 */
package com.alnoria.toefl.entity;

public interface IReportInfo {

    String getCorrectRate();

    String getAvgSpeed();

    int getGroupLevel();
}
