/*
 * Response envelope listing selectable entries, each with an id, name, description, status and a
 * parentId field.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class FirstChooseData
{
    public int status;
    public String message;
    public List<ResultEntity> result;



    public static class ResultEntity
    {
        public int id;
        public String name;
        public String description;
        public int status;
        public int parentId;
    }
}
