package com.alnoria.toefl.module.message.presenter;

import com.alnoria.toefl.mvp.MvpPresenter;

/**
 * 我的消息页面Presenter层接口
 */
public interface MessagePresenter extends MvpPresenter<MessageView> {

    /**
     * 获取消息列表
     *
     * @param page     页码
     * @param pageSize 每页个数
     */
    void getMessage(int page, int pageSize);

    /**
     * 删除消息
     *
     * @param id 需要删除的消息ID
     */
    void deleteMessage(Integer id);

    /**
     * 消息单个标记已读
     *
     * @param id 消息ID
     */
    void setHaveRead(int id);

    /**
     * 所有消息标记已读
     */
    void setAllMessageHaveRead();
}
