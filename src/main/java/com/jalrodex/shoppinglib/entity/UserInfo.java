/*
 * Holds the session token, which starts as Constant.NOT_LOGIN until setToken replaces it.
 */
package com.jalrodex.shoppinglib.entity;

import com.example.test.base.utils.Constant;

public class UserInfo
{
    private String token = Constant.NOT_LOGIN;

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }
}
