/*
 * Simple XML mapping of an assessmentItem root onto a TpoXmlInfo body.
 */
package com.alnoria.toefl.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "assessmentItem", strict = false)
public class AssessmentItem {
    @Element
    public TpoXmlInfo itemBody;
}
