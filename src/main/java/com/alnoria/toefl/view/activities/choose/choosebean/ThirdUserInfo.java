/*
 * Holds a response made of a status, a message and one result with a name, phone, id and user id.
 * That result contains a nested list of items, each with an item code, item name, code,
 * description and id.
 */
package com.alnoria.toefl.view.activities.choose.choosebean;

import java.util.List;

public class ThirdUserInfo {

    public int status;
    public ResultEntity result;
    public String message;

    public static class ResultEntity {

        public String name;
        public int id;
        public String phone;
        public int userId;
        public List<ListEntity> list;

        public static class ListEntity {

            public String itemCode;
            public int id;
            public String code;
            public String description;
            public String itemName;
        }
    }
}
