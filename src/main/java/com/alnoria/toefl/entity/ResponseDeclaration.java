/*
 * Holds a response's cardinality, identifier and list of string values. Only the values list can
 * be read back, while the other two are set only.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class ResponseDeclaration {
    private String cardinality;
    private String identifier;
    private List<String> values;

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
