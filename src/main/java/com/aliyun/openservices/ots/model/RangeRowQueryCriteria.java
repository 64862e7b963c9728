/*
 * Holds the request settings for reading a range of rows: fixed primary key columns, one
 * PrimaryKeyRange column, a row limit and a reverse flag, with table and view names passed on to
 * RowQueryCriteria. Primary key columns are added one at a time with validation and read back as
 * an ordered read-only view, while the range is replaced whole by either setRange overload.
 */
package com.aliyun.openservices.ots.model;

import com.aliyun.openservices.ots.internal.OTSUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 范围读取方式的请求参数
 * 
 */

public class RangeRowQueryCriteria extends RowQueryCriteria {

	/**
	 * Starts at -1; setTop stores any int as given.
	 */
	private int top = -1;
	private boolean isReverse;
	private PrimaryKeyRange range;
	/**
	 * Insertion-ordered; adding a name again replaces its value in place.
	 */
	private Map<String, PrimaryKeyValue> primaryKeys = new LinkedHashMap<String, PrimaryKeyValue>();

	/**
	 * @param tableName
	 *            表名
	 */
	public RangeRowQueryCriteria(String tableName) {
		super(tableName);
	}

	public RangeRowQueryCriteria(String tableName, String viewName) {
		super(tableName, viewName);
	}

	/**
	 * 获取主键
	 */
	public Map<String, PrimaryKeyValue> getPrimaryKeys() {
		return Collections.unmodifiableMap(this.primaryKeys);
	}

	/**
	 * 添加主键的一列
	 * 
	 * @param name
	 *            列名
	 * @param value
	 *            主键的值，不能为无限大或者无限小。
	 */
	public void addPrimaryKey(String name, PrimaryKeyValue value) {
		if (name == null)
			throw new NullPointerException();
		if (value == null)
			throw new NullPointerException();

		if (!OTSUtil.nameValid(name))
			throw new IllegalArgumentException();
		// A value for which OTSUtil.isPKInf holds is refused with the localized InfPKNotAllowed
		// message; markers such as INF_MIN are for setRange, whose docs allow them.
		if (OTSUtil.isPKInf(value))
			throw new IllegalArgumentException(OTSUtil.OTS_RESOURCE_MANAGER.getString("InfPKNotAllowed"));
		this.primaryKeys.put(name, value);
	}

	/**
	 * 返回行数上限
	 */
	public int getTop() {
		return this.top;
	}

	/**
	 * 设置行数上限
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * 返回是否反向范围
	 */
	public boolean getIsReverse() {
		return this.isReverse;
	}

	/**
	 * 设置是否反向范围
	 */
	public void setIsReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	/**
	 * 返回主键列范围
	 */
	public PrimaryKeyRange getRange() {
		return this.range;
	}

	/**
	 * 设置主键的范围。
	 * 
	 * @param primaryKeyName
	 *            主键名称。
	 * @param begin
	 *            范围起始值，可以使用{@link PrimaryKeyRange#INF_MIN}表示无限小。
	 * @param end
	 *            范围结束值，可以使用{@link PrimaryKeyRange#INF_MAX}表示无限大。
	 * @throws NullPointerException
	 *             当primaryKeyName, begin或end为{@code null}时抛出。
	 * @throws IllegalArgumentException
	 *             begin与end的类型不一致时抛出 。
	 */
	public void setRange(String primaryKeyName, PrimaryKeyValue begin, PrimaryKeyValue end) {
		// Building the PrimaryKeyRange first runs its null, name and type checks, so a bad range
		// never replaces the stored one.
		this.setRange(new PrimaryKeyRange(primaryKeyName, begin, end));
	}

	/**
	 * 设置主键的范围。
	 * 
	 * @param range
	 *            主键范围。
	 * @throws NullPointerException
	 *             当range为{@code null}时抛出。
	 */
	public void setRange(PrimaryKeyRange range) {
		if (range == null)
			throw new NullPointerException();
		this.range = range;
	}

}
