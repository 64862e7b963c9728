/*
 * Binds an Error element's Code, Message, RequestID and HostID children to public strings; the ID
 * fields are spelled RequestId and HostId.
 */
package com.aliyun.openservices.ots.internal.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Error")
public class ErrorResult {

    @XmlElement(name = "Code")
    public String Code;
    
    @XmlElement(name = "Message")
    public String Message;
    
    @XmlElement(name = "RequestID")
    public String RequestId;
    
    @XmlElement(name = "HostID")
    public String HostId;
    
}
