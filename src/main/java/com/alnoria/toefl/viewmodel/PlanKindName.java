/*
 * One exercise category of a plan day: its display name, int kind code, estimated time text and
 * the ModuleItem exercises under it, each exposed only through a getter and setter.
 */
package com.alnoria.toefl.viewmodel;

import java.util.List;

/**
 * Gson-mapped model of one kind of exercise in a plan day (PlanData.planDayExerciseKindResultList).
 */
public class PlanKindName {
    private String name;//类别名称
    private int kind;//类别
    private String estimateTime;//预计时间(分钟)
    /**
     * The getter returns this stored list itself, so any change a caller makes to it is seen by
     * every later reader.
     */
    private List<ModuleItem> exerciseList;//该类别的练习

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    public List<ModuleItem> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<ModuleItem> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
