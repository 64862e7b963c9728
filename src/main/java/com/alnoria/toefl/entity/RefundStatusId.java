/*
 * Integer constants for refund and online-test states, with a static lookup that turns an id into
 * its display text.
 */
package com.alnoria.toefl.entity;

/**
 * 退款状态ID
 */
public class RefundStatusId {

    /**
     * Has no case in the switch below, so it maps to the empty string like any unknown id.
     */
    public static final int NOT_REQUEST_REFUND = 0;
    public static final int REFUND_COMPLETED = 1;
    public static final int SENT_REFUND_REQUEST = 2;
    public static final int REFUND_IN_PROCESS = 3;
    public static final int REFUND_REQUEST_CANCELLED = 4;

    public static final int ONLINE_TEST_PASSED = 5;
    public static final int ONLINE_TEST_CONTINUE = 6;
    public static final int ONLINE_TEST_FAILED = 7;

    public static String getRefundStatusName(int refundStatusId) {
        String statusName;
        switch (refundStatusId) {
            case REFUND_COMPLETED:
                statusName = "已退款";
                break;
            // SENT_REFUND_REQUEST and REFUND_IN_PROCESS produce the same text, so callers that
            // must tell them apart have to compare ids, not names.
            case SENT_REFUND_REQUEST:
                statusName = "退款中";
                break;
            case REFUND_IN_PROCESS:
                statusName = "退款中";
                break;
            case REFUND_REQUEST_CANCELLED:
                statusName = "退款申请已取消，不可再次申请";
                break;
            case ONLINE_TEST_PASSED:
                statusName = "测评已通过，可退款";
                break;
            case ONLINE_TEST_CONTINUE:
                statusName = "继续测试";
                break;
            case ONLINE_TEST_FAILED:
                statusName = "测评未通过，不可退款";
                break;
            default:
                // Unknown ids, including NOT_REQUEST_REFUND, return an empty string rather than
                // null.
                statusName = "";
                break;
        }
        return statusName;
    }
}
