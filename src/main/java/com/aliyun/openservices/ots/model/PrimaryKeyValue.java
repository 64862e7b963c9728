/*
 * Immutable pair of a primary key's text value and its type; integers and booleans are stored as
 * text and parsed back by toLong and toBoolean, which refuse other types. Public factories always
 * set a type, while the package-private constructor also allows a null type, as PrimaryKeyRange
 * uses for its markers. Equality and hashing compare type and value together.
 */
package com.aliyun.openservices.ots.model;

/**
 * 主键值类型
 * 
 */
public class PrimaryKeyValue {

    private String value;

    private PrimaryKeyType type;

    /**
     * The value must be non-null because equals and hashCode dereference it; the type may be null.
     */
    PrimaryKeyValue(String value, PrimaryKeyType type) {
        this.value = value;
        this.type = type;
    }

    /**
     * 返回主键的值。
     */
    public String getValue() {
        return this.value;
    }

    /**
     * 返回主键的类型。
     */
    public PrimaryKeyType getType() {
        return this.type;
    }

    /**
     * 由字符串创建值为 String 类型的主键值。
     * 
     * @param value
     *            创建的值。
     */
    public static PrimaryKeyValue fromString(String value) {
        if (value == null)
            throw new NullPointerException();
        return new PrimaryKeyValue(value, PrimaryKeyType.STRING);
    }

    /**
     * 由 long 创建值为 INTEGER 类型的主键值。
     * 
     * @param value
     *            创建的值。
     */
    public static PrimaryKeyValue fromLong(long value) {
        return new PrimaryKeyValue(Long.toString(value), PrimaryKeyType.INTEGER);
    }

    /**
     * 由 boolean 创建值为 BOOLEAN 类型的主键值。
     * 
     * @param value
     *            创建的值。
     */
    public static PrimaryKeyValue fromBoolean(boolean value) {
        // true becomes "TRUE"; toBoolean still reads it because Boolean.parseBoolean ignores case.
        return new PrimaryKeyValue(Boolean.toString(value).toUpperCase(), PrimaryKeyType.BOOLEAN);
    }

    /**
     * 返回主键值的字符串表示。
     */
    @Override
    public String toString() {
        return this.value;
    }

    /**
     * 返回 Integer 型主键的值。
     */
    public long toLong() {
        if (this.type != PrimaryKeyType.INTEGER)
            throw new IllegalStateException("数据类型不是INTEGER。");
        return Long.parseLong(this.value);
    }

    /**
     * 返回 Boolean 型主键的值。
     */
    public boolean toBoolean() {
        if (this.type != PrimaryKeyType.BOOLEAN)
            throw new IllegalStateException("数据类型不是BOOLEAN。");
        return Boolean.parseBoolean(this.value);
    }

    /**
     * 判断两个主键值是否相等。
     * 
     * @return 如果相等返回 {@code true}，否则返回 {@code false}。 两个主键的类型和值都相等时，主键才相等。
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof PrimaryKeyValue) {
            PrimaryKeyValue val = (PrimaryKeyValue) o;
            // Comparing types with == also lets two null-typed markers match when their text is
            // the same.
            if (this.type == val.type && this.value.equals(val.value))
                result = true;
        }
        return result;
    }

    /**
     * 返回主键的哈希码。
     */
    @Override
    public int hashCode() {
        // A null type hashes as 0, so the INF markers can be hashed and still agree with equals.
        return this.value.hashCode() ^ (this.type == null ? 0 : this.type.hashCode());
    }

}
