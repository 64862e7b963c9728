/*
 * Three checking modes: NO, documented as no check, INSERT and UPDATE.
 */
package com.aliyun.openservices.ots.model;

public enum CheckingMode
{
    /**
     * 不做任何检查。
     */
    NO,
    
    INSERT,
    
    UPDATE
}
