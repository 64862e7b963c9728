/*
 * Binds a ListTableResult element; the unnamed XmlElement maps the TableNames child to a
 * TableNameList.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ListTableResult")
public class ListTableResult extends OTSResult {

    @XmlElement
    public TableNameList TableNames;
    
}
