/*
 * Binds a GetRowsByRangeResult element, reading its Table child of rows into the Table field.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetRowsByRangeResult")
public class GetRowsByRangeResult extends OTSResult {

    @XmlElement(name = "Table")
    public Table Table;
    
}
