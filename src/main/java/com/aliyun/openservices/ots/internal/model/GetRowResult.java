/*
 * Binds a GetRowResult element, reading its Table child of rows and NextToken into the Table
 * field.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetRowResult")
public class GetRowResult extends OTSResult {

    @XmlElement(name = "Table")
    public Table Table;
    
}
