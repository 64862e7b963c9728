/*
 * Response envelope with a status code, a message and an array of Result product entries.
 */
package com.jalrodex.shoppinglib.entity;

public class ChooseData
{
    public int status;
    public String message;
    public Result[] result;
}
