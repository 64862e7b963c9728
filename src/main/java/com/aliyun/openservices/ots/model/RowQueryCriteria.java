package com.aliyun.openservices.ots.model;

import com.aliyun.openservices.ots.internal.OTSUtil;

/**
 * 读取多行的请求参数的基类：表名，以及可选的视图名
 */
public class RowQueryCriteria {

    private String tableName;
    private String viewName;

    public RowQueryCriteria(String tableName) {
        OTSUtil.ensureNameValid(tableName);
        this.tableName = tableName;
    }

    public RowQueryCriteria(String tableName, String viewName) {
        this(tableName);
        if (viewName != null) {
            OTSUtil.ensureNameValid(viewName);
        }
        this.viewName = viewName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getViewName() {
        return viewName;
    }
}
