/*
 * Response whose result holds the user's ids, name, phone and school entries.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class UserInfoJava extends ApiResponse {

    public UserInfoResultJava result;
}
