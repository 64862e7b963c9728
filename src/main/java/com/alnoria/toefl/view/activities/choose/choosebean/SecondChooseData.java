/*
 * Holds a response made of a status, a message and a list of entries, each with a name,
 * description, price, category, type id, product type id, id and status.
 */
package com.alnoria.toefl.view.activities.choose.choosebean;

import java.util.List;

public class SecondChooseData {

    public int status;
    public String message;
    public List<ResultEntity> result;

    public static class ResultEntity {

        public String name;
        public String description;
        public int category;
        public int typeId;
        public int productTypeId;
        public int id;
        public int status;
        public int price;
    }
}
