/*
 * Binds a ListTableGroupResult element; its unnamed XmlElement maps the TableGroupNames child to a
 * TableGroupNameList.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ListTableGroupResult")
public class ListTableGroupResult extends OTSResult {
    
    @XmlElement
    public TableGroupNameList TableGroupNames;

}
