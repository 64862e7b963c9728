package com.aliyun.openservices.ots.model;

/**
 * 主键列的类型
 */
public enum PrimaryKeyType {
    STRING,
    INTEGER,
    BOOLEAN
}
