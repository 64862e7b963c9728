/*
 * Response envelope listing product entries; unlike Result, price here is an int and no exam or
 * coupon data is carried.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class SecondChooseData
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
        public int productTypeId;
        public int typeId;
        public int price;
        
        public int category;
    }
}
