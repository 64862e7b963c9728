/*
 * Binds a GetRowsByOffsetResult element, reading its Table child of rows into the Table field.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetRowsByOffsetResult")
public class GetRowsByOffsetResult extends OTSResult {

    @XmlElement(name = "Table")
    public Table Table;
    
}
