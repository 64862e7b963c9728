package com.alnoria.toefl.module.home.model;

import java.util.List;

public class MyPlanResp {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
    }
}
