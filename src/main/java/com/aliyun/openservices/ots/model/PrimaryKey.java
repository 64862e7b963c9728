package com.aliyun.openservices.ots.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 表主键
 * 
 */
@XmlRootElement(name = "PrimaryKey")
class PrimaryKey {

    @XmlElement
    public String Name;

    @XmlElement
    public String Type;

}
