/*
 * Validates user input against one of three fixed regex formats chosen by a numeric type code;
 * only codes 1, 4 and 5 are recognised.
 */
package com.alnoria.toefl.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验：按类型匹配手机号、密码和短信验证码。
 */
public class RegularMatchUtil {

    /** 1：手机号，1开头的11位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 4：密码，6-16位字母(区分大小写)、数字及特殊符号(!@#$%^&*()_+) */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}$");
    /** 5：短信验证码，4-6位数字 */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

    /**
     * 判断输入是否符合该类型的格式；空串和未知类型都不匹配。
     */
    public static boolean isMatch(String input, int type) {
        // null and "" both fail before any pattern runs.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        switch (type) {
            case 1:
                // "13812345678" passes; "12812345678" fails on the second digit, which must be
                // 3–9.
                return PHONE.matcher(input).matches();
            case 4:
                // Spaces and symbols outside the listed set fail, as does a five-character
                // password.
                return PASSWORD.matcher(input).matches();
            case 5:
                return CODE.matcher(input).matches();
            default:
                // Other codes, 2 and 3 included, never match.
                return false;
        }
    }
}
