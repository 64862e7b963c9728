/*
 * User record with two ids, a name, a phone and an array of UserInfoSchoolJava entries.
 */
package com.alnoria.toefl.entity;

public class UserInfoResultJava {
    public int id;
    public int userid;
    public String name;
    public String phone;
    public UserInfoSchoolJava[] list;

}
