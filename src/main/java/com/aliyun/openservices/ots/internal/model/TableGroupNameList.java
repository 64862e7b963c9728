/*
 * Collects each repeated TableGroupName child into a string list; the root element carries that
 * same TableGroupName name.
 */
package com.aliyun.openservices.ots.internal.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TableGroupName")
public class TableGroupNameList {

    @XmlElement(name = "TableGroupName")
    public List<String> TableGroupNames;
    
}
