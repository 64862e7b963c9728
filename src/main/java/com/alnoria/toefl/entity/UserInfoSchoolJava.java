/*
 * Plain record holding an item id, an item code and name, a description and another code string.
 */
package com.alnoria.toefl.entity;

public class UserInfoSchoolJava {
    public int id;
    public String itemCode;
    public String itemName;
    public String description;
    public String code;
}
