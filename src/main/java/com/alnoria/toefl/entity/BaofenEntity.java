/*
 * Groups a list of UnitDataEntity rows with the date sequence, module name and type, plan name and
 * user plan id they belong to. Each field is private and sits behind a get/set pair that passes
 * the value through unchanged.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class BaofenEntity {
    private int dateSeq;
    private List<UnitDataEntity> detailList;
    private String moduleName;
    private int moduleType;
    private String planName;
    private int userPlanId;

    public int getDateSeq() {
        return dateSeq;
    }

    public void setDateSeq(int dateSeq) {
        this.dateSeq = dateSeq;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here; null if never set.
     */
    public List<UnitDataEntity> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<UnitDataEntity> detailList) {
        this.detailList = detailList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * planName is exposed as getPlanNam/setPlanNam, so tools that go through accessors see a
     * property named planNam.
     */
    public String getPlanNam() {
        return planName;
    }

    public void setPlanNam(String planNam) {
        this.planName = planNam;
    }

    public int getUserPlanId() {
        return userPlanId;
    }

    public void setUserPlanId(int userPlanId) {
        this.userPlanId = userPlanId;
    }
}
