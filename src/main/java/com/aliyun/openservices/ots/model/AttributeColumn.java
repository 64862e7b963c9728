/*
 * Maps a Column element's Name and Type to public strings.
 */
package com.aliyun.openservices.ots.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Column")
class AttributeColumn
{
    public String Name;

    public String Type;
}
