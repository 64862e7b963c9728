/*
 * One notification entry: the content with its id and type, a date string, the entry id, a read
 * flag, a scene type, a mark type and a question id. Most fields have both a getter and a setter.
 * mark_type and question_id have setters only, so they cannot be read back here.
 */
package com.alnoria.toefl.entity;

public class InformData {
    private String content;
    private int content_id;
    private int content_type;
    private String date;
    private int id;
    private boolean is_readed;
    private int mark_type;
    private int question_id;
    private int scene_type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The name isIs_readed comes from prefixing "is" to the field name is_readed.
     */
    public boolean isIs_readed() {
        return is_readed;
    }

    public void setIs_readed(boolean is_readed) {
        this.is_readed = is_readed;
    }

    public void setMark_type(int mark_type) {
        this.mark_type = mark_type;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getScene_type() {
        return scene_type;
    }

    public void setScene_type(int scene_type) {
        this.scene_type = scene_type;
    }
}
