/*
 * Collects each repeated TableName child into a string list; its root element is also named
 * TableName.
 */
package com.aliyun.openservices.ots.internal.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TableName")
public class TableNameList {

    @XmlElement(name = "TableName")
    public List<String> TableNames;
    
}
