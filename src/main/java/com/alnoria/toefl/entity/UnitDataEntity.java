package com.alnoria.toefl.entity;

public class UnitDataEntity {
    private int pointLevel;
    private String unitId;
    private String unitName;
    private String unitSeq;
    private String url;

    public int getPointLevel() {
        return pointLevel;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitSeq() {
        return unitSeq;
    }

    public String getUrl() {
        return url;
    }
}
