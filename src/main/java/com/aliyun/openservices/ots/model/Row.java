package com.aliyun.openservices.ots.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 返回结果中的一行：若干列，每列有名称、值和类型
 */
@XmlRootElement(name = "Row")
public class Row {

    @XmlElement(name = "Column")
    public List<Column> Columns;

    public static class Column {
        public String Name;
        public String Value;
        public String Type;
    }
}
