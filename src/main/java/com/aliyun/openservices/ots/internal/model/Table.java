/*
 * Binds a table element: every repeated Row child becomes one entry in Rows, and NextToken keeps
 * that element's text.
 */
package com.aliyun.openservices.ots.internal.model;

import com.aliyun.openservices.ots.model.Row;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Table {

    @XmlElement(name = "Row")
    public List<Row> Rows;
    
    @XmlElement(name = "NextToken")
    public String NextToken;
    
}
