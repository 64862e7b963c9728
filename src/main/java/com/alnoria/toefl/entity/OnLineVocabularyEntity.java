package com.alnoria.toefl.entity;

/**
 * 在线词汇测试页内的 EventBus 消息：flag 1 停止计时，2 关闭页面，3 翻到下一题，4 提交结果。
 */
public class OnLineVocabularyEntity {
    private int flag;

    public OnLineVocabularyEntity(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
