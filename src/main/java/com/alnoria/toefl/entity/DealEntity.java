/*
 * Carries a single int status with a getter and a setter; it defaults to 0.
 */
package com.alnoria.toefl.entity;

/**
 * 保分词汇练习的 EventBus 消息：status 为 1 时练习页关闭自己（已转到结果页）。
 */
public class DealEntity {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
