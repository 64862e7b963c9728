/*
 * Holds a response made of a status, a message and a list of entries, each with a name,
 * description, id, parent id and status.
 */
package com.alnoria.toefl.view.activities.choose.choosebean;

import java.util.List;

public class FirstChooseData {

    public int status;
    public String message;
    public List<ResultEntity> result;

    public static class ResultEntity {

        public String name;
        public String description;
        public int id;
        public int parentId;
        public int status;
    }
}
