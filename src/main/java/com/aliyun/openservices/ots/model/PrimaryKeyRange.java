/*
 * Describes one primary key column limited to a range from begin to end, where either bound may be
 * the INF_MIN or INF_MAX marker. The constructors check that each bound that is not a marker has
 * the range's type, so the concrete bounds share one type. The three-argument form infers that
 * type before delegating to the four-argument form.
 */
package com.aliyun.openservices.ots.model;

import com.aliyun.openservices.ots.internal.OTSUtil;

/**
 * 主键的范围。 表示在某个范围内唯一的主键列。
 * 
 */
public class PrimaryKeyRange {

    /**
     * 表示无限大。
     */
    public static final PrimaryKeyValue INF_MAX = new PrimaryKeyValue("INF_MAX", null);

    /**
     * 表示无限小。
     */
    public static final PrimaryKeyValue INF_MIN = new PrimaryKeyValue("INF_MIN", null);

    private String primaryKeyName;
    private PrimaryKeyValue begin;
    private PrimaryKeyValue end;
    private PrimaryKeyType type;

    PrimaryKeyRange() {
    }

    /**
     * 构造具有指定主键名称和主键起始值和结束值的主键范围。
     * 
     * @param primaryKeyName
     *            主键的名称。
     * @param begin
     *            主键起始值。
     * @param end
     *            主键结束值。
     */
    public PrimaryKeyRange(String primaryKeyName, PrimaryKeyValue begin, PrimaryKeyValue end) {
        // Type comes from begin if it has one, else from end, else STRING: begin INF_MIN with end
        // fromLong(5) gives INTEGER; two markers give STRING. Null bounds pass through here and
        // fail in the next constructor.
        this(primaryKeyName, begin, end, (begin != null && begin.getType() != null) ? begin.getType()
                : (end != null && end.getType() != null) ? end.getType() : PrimaryKeyType.STRING);
    }

    /**
     * 构造具有指定主键名称和主键值和类型的主键范围。
     * 
     * @param primaryKeyName
     *            主键的名称
     * @param begin
     *            主键起始值
     * @param end
     *            主键结束值
     * @param type
     *            主键值的类型。
     */
    public PrimaryKeyRange(String primaryKeyName, PrimaryKeyValue begin, PrimaryKeyValue end, PrimaryKeyType type) {
        if (primaryKeyName == null || begin == null || end == null || type == null)
            throw new NullPointerException();

        OTSUtil.ensureNameValid(primaryKeyName);

        // Markers are skipped because their type is null and would never match.
        if (!isInf(begin) && begin.getType() != type)
            throw new IllegalArgumentException("begin的数据类型应与type给定的一致。");

        if (!isInf(end) && end.getType() != type)
            throw new IllegalArgumentException("end的数据类型应与type给定的一致。");

        this.primaryKeyName = primaryKeyName;
        this.begin = begin;
        this.end = end;
        this.type = type;
    }

    /**
     * 返回主键名称。
     * 
     * @return 主键名称。
     */
    public String getPrimaryKeyName() {
        return this.primaryKeyName;
    }

    /**
     * 返回主键起始值。
     * 
     * @return 主键起始值。
     */
    public PrimaryKeyValue getBegin() {
        return this.begin;
    }

    /**
     * 返回主键结束值。
     * 
     * @return 主键结束值。
     */
    public PrimaryKeyValue getEnd() {
        return this.end;
    }

    /**
     * 返回主键起始值和主键结束值的类型。
     * 
     * @return 主键起始值和主键结束值的类型。
     */
    public PrimaryKeyType getType() {
        return this.type;
    }

    /**
     * Uses PrimaryKeyValue.equals, so a value counts as a marker when it has a null type and the
     * text of INF_MAX or INF_MIN.
     */
    private static boolean isInf(PrimaryKeyValue pkValue) {
        return pkValue.equals(INF_MAX) || pkValue.equals(INF_MIN);
    }

}
