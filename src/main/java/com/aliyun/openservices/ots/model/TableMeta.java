package com.aliyun.openservices.ots.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 表的结构：表名和主键列
 */
@XmlRootElement(name = "TableMeta")
public class TableMeta {

    @XmlElement(name = "TableName")
    public String TableName;

    @XmlElement(name = "PrimaryKey")
    List<PrimaryKey> PrimaryKeys;
}
