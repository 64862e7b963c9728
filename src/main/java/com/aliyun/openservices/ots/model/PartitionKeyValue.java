/*
 * Immutable pair of a partition key's text value and its type, where integers are stored as their
 * decimal string. The factory methods build the pair from a String or a long, toLong parses the
 * text back for INTEGER keys only, and equality and hashing both use type and value together.
 */
package com.aliyun.openservices.ots.model;

/**
 * 分区键值类型
 * 
 */
public class PartitionKeyValue {

	private String value;

	private PartitionKeyType type;

	/**
	 * Package-private; both arguments must be non-null, which equals and hashCode rely on when
	 * they dereference them.
	 */
	PartitionKeyValue(String value, PartitionKeyType type) {
		if (value == null)
			throw new NullPointerException();
		if (type == null)
			throw new NullPointerException();

		this.value = value;
		this.type = type;
	}

	/**
	 * 返回分区键的值。
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * 返回分区键的类型。
	 */
	public PartitionKeyType getType() {
		return this.type;
	}

	/**
	 * 由字符串创建值为 String 类型的分区键值。
	 * 
	 * @param value
	 *            创建的值。
	 */
	public static PartitionKeyValue fromString(String value) {
		if (value == null)
			throw new NullPointerException();
		return new PartitionKeyValue(value, PartitionKeyType.STRING);
	}

	/**
	 * 由 long 创建值为 INTEGER 类型的分区键值。
	 * 
	 * @param value
	 *            创建的值。
	 */
	public static PartitionKeyValue fromLong(long value) {
		return new PartitionKeyValue(Long.toString(value), PartitionKeyType.INTEGER);
	}

	/**
	 * 返回分区键值的字符串表示。
	 */
	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * 返回 Integer 型分区键的值。
	 */
	public long toLong() {
		// fromLong(-42) stores "-42", so parsing gives -42 back; a STRING key fails here even when
		// its text is numeric.
		if (this.type != PartitionKeyType.INTEGER)
			throw new IllegalStateException("数据类型不是INTEGER。");
		return Long.parseLong(this.value);
	}

	/**
	 * 判断两个分区键值是否相等。
	 * 
	 * @return 如果相等返回 {@code true}，否则返回 {@code false}。 两个分区键的类型和值都相等
	 *         时，分区键才相等。
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof PartitionKeyValue) {
			PartitionKeyValue val = (PartitionKeyValue) o;
			// Both parts must match: fromLong(7) and fromString("7") share the text "7" but differ
			// by type.
			if (this.type == val.type && this.value.equals(val.value))
				result = true;
		}
		return result;
	}

	/**
	 * 返回分区键的哈希码。
	 */
	@Override
	public int hashCode() {
		return this.value.hashCode() ^ this.type.hashCode();
	}
}
