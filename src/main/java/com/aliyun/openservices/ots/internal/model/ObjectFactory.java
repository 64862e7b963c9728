/*
 * Offers one static factory method per XML result type, each returning a new instance from its
 * no-argument constructor, so the declared fields start out null. It covers the error, list, row,
 * metadata and transaction results, but not Table or the name lists.
 */
package com.aliyun.openservices.ots.internal.model;

public class ObjectFactory {

    public static ErrorResult createErrorResult() {
        return new ErrorResult();
    }

    public static ListTableGroupResult createListTableGroupResult() {
        return new ListTableGroupResult();
    }

    public static GetRowResult createGetRowResult() {
        return new GetRowResult();
    }

    public static GetTableMetaResult createGetTableMetaResult() {
        return new GetTableMetaResult();
    }

    public static GetRowsByOffsetResult createGetRowsByOffsetResult() {
        return new GetRowsByOffsetResult();
    }

    public static GetRowsByRangeResult createGetRowsByRangeResult() {
        return new GetRowsByRangeResult();
    }

    public static ListTableResult createListTableResult() {
        return new ListTableResult();
    }

    public static StartTransactionResult createStartTransactionResult() {
        return new StartTransactionResult();
    }
}
