/*
 * Holds the name and column definitions of a vocabulary table as public static strings for other
 * code to build SQL from.
 */
package com.alnoria.toefl.database;

public class VocabularyTable {

    private static final String TAG = "VocabularyTable";

    /** 背单词列表*/
    public static String tableName = "cocabularyTable";
    /**
     * Comma-separated column definitions in the form used inside CREATE TABLE parentheses: _id is
     * an autoincrementing integer key, and every other column, flag included, is varchar(200).
     */
    public static String tableColumn = "_id integer primary key autoincrement,"
            + "voca_id varchar(200),"
            + "prompt varchar(200),"
            + "value varchar(200),"
            + "symbols varchar(200),"
            + "url varchar(200),"
            + "explanation varchar(200),"
            + "answer_a varchar(200),"
            + "answer_b varchar(200),"
            + "answer_c varchar(200),"
            + "answer_d varchar(200),"
            + "flag varchar(200),"
            + "wordsGroup varchar(200),"
            + "questionId varchar(200)";

}
