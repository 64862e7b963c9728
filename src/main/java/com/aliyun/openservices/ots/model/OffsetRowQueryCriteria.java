/*
 * Holds the request settings for reading rows page by offset: paging key columns, an offset, a
 * limit on rows and a reverse flag, with table and view names passed on to RowQueryCriteria.
 * Paging key columns are added one at a time through addPaginKey, which validates each name and
 * value, and are read back as an ordered read-only view. Offset and top start at 0 and their
 * setters refuse negatives.
 */
package com.aliyun.openservices.ots.model;

import com.aliyun.openservices.ots.internal.OTSUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按偏移量分页读取方式的请求参数
 */

public class OffsetRowQueryCriteria extends RowQueryCriteria
{

    /**
     * Only the setters change these, each throwing ArithmeticException for a value below 0, so
     * both stay at 0 or above.
     */
    private int top, offset;
    private boolean isReverse;
    /**
     * Insertion order is kept: adding a, then b, then a again leaves order a, b with a's new
     * value.
     */
    private Map<String, PrimaryKeyValue> pagingKeys = new LinkedHashMap<String, PrimaryKeyValue>();

    /**
     * @param tableName
     *            表名
     */

    public OffsetRowQueryCriteria(String tableName)
    {
        super(tableName);
    }

    public OffsetRowQueryCriteria(String tableName, String viewName)
    {
        super(tableName, viewName);
    }

    /**
     * 获取分页主键
     */

    public Map<String, PrimaryKeyValue> getPagingKeys()
    {
        // A read-only view, so keys added later through addPaginKey still show up in it.
        return Collections.unmodifiableMap(this.pagingKeys);
    }

    /**
     * 添加分页主键的一列
     * 
     * @param name
     *            列名
     * @param value
     *            主键的值，不能为无限大或者无限小。
     */
    public void addPaginKey(String name, PrimaryKeyValue value)
    {
        if (name == null)
            throw new NullPointerException();
        if (value == null)
            throw new NullPointerException();

        // A name for which OTSUtil.nameValid fails is refused before anything is stored.
        if (!OTSUtil.nameValid(name))
            throw new IllegalArgumentException();
        // Values for which OTSUtil.isPKInf holds are refused with the localized InfPKNotAllowed
        // message.
        if (OTSUtil.isPKInf(value))
            throw new IllegalArgumentException(OTSUtil.OTS_RESOURCE_MANAGER.getString("InfPKNotAllowed"));

        this.pagingKeys.put(name, value);
    }

    /**
     * 返回偏移量
     */
    public int getOffset()
    {
        return this.offset;
    }

    /**
     * 设置偏移量
     */
    public void setOffset(int offset)
    {
        if (offset < 0)
            throw new ArithmeticException(OTSUtil.OTS_RESOURCE_MANAGER.getString("ValueLessThanZero"));

        this.offset = offset;
    }

    /**
     * 返回返回行数的上限
     */
    public int getTop()
    {
        return this.top;
    }

    /**
     * 设置返回行数的上限
     */
    public void setTop(int top)
    {
        if (top < 0)
            throw new ArithmeticException(OTSUtil.OTS_RESOURCE_MANAGER.getString("ValueLessThanZero"));

        this.top = top;
    }

    /**
     * 返回是否反向范围
     */

    public boolean getIsReverse()
    {
        return this.isReverse;
    }

    /**
     * 设置是否反向范围
     */

    public void setIsReverse(boolean isReverse)
    {
        this.isReverse = isReverse;
    }
}
