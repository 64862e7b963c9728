package com.alnoria.toefl.module.plan.model;

import java.util.List;

/**
 * One row of the quick review list (PlayBackPlanFragment): a title and the cells shown in the
 * row's horizontal list.
 */
public class TestModel {
    private String title;
    private List<Bean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One cell of a row.
     */
    public static class Bean {
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
