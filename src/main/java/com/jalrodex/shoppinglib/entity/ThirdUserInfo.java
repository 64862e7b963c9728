/*
 * Response envelope with one user record, holding id, user id, name and phone, plus a list of
 * coded items each with a code, description, item code and item name.
 */
package com.jalrodex.shoppinglib.entity;

import java.util.List;

public class ThirdUserInfo
{
    public int status;
    public String message;
    public ResultEntity result;


    public static class ResultEntity
    {
        public int id;
        public int userId;
        public String name;
        public String phone;
        public List<ListEntity> list;

        public static class ListEntity
        {
            public int id;
            public String code;
            public String description;
            public String itemCode;
            public String itemName;
        }
    }



}
