/*
 * Describes one unit: its id, name, sequence number, point level and url, read through getters
 * with no setters in this class.
 */
package com.alnoria.toefl.entity;

public class UnitDataEntity {
    private int pointLevel;
    private int unitId;
    private String unitName;
    private int unitSeq;
    private String url;

    public int getPointLevel() {
        return pointLevel;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getUnitSeq() {
        return unitSeq;
    }

    public String getUrl() {
        return url;
    }
}
