/*
 * Serializable exam date with an id; all dates are strings with no enforced format.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class ExamDate implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String examDate;
    public String startDate;
    public String endDate;

}
