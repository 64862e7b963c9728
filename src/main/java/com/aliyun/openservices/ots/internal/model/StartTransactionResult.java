package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 开始事务的结果
 * 
 */
@XmlRootElement(name = "StartTransactionResult")
public class StartTransactionResult extends OTSResult {

    /**
     * 事务 ID
     */
    @XmlElement(name = "TransactionID")
    public String TransactionId;
}
