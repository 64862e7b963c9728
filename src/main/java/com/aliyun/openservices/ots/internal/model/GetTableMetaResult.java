/*
 * Binds a GetTableMetaResult element, whose TableMeta child is read into the TableMeta type from
 * the public model package.
 */
package com.aliyun.openservices.ots.internal.model;

import com.aliyun.openservices.ots.model.TableMeta;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetTableMetaResult")
public class GetTableMetaResult extends OTSResult {

    @XmlElement(name = "TableMeta")
    public TableMeta TableMeta;
}
