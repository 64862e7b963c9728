package com.aliyun.openservices.ots.internal.model;

/**
 * OTS 各种返回结果的基类
 */
public class OTSResult {
}
