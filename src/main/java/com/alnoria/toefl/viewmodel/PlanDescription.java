package com.alnoria.toefl.viewmodel;

/**
 * 计划介绍（GET 计划描述）：名称、在学人数、天数、介绍 HTML 和老师
 */
public class PlanDescription {

    private String name;
    private int learnNumber;
    private int totalDay;
    private String planSummmaryHtml;
    private TeacherBean teacher;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLearnNumber() {
        return learnNumber;
    }

    public void setLearnNumber(int learnNumber) {
        this.learnNumber = learnNumber;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public String getPlanSummmaryHtml() {
        return planSummmaryHtml;
    }

    public void setPlanSummmaryHtml(String planSummmaryHtml) {
        this.planSummmaryHtml = planSummmaryHtml;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public static class TeacherBean {
        private String nameCn;

        public String getNameCn() {
            return nameCn;
        }

        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }
    }
}
