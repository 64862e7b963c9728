/*
 * Two partition key types, STRING and INTEGER, used by PartitionKeyValue.
 */
package com.aliyun.openservices.ots.model;

public enum PartitionKeyType
{
    STRING,
    INTEGER,
}
