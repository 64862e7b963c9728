/*
 * Serializable exam window with an id and start, end and exam dates, all kept as strings.
 */
package com.jalrodex.shoppinglib.entity;

import java.io.Serializable;

public class ExamDate implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int id;
    
    public String startDate;
    
    public String endDate;
    
    public String examDate;
}
