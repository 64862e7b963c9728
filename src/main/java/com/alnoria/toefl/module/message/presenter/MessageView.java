package com.alnoria.toefl.module.message.presenter;

import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.net.response.BaseInfo;

/**
 * 我的消息页面View层接口
 */
public interface MessageView extends MvpView {

    /**
     * 绑定获取到的消息
     */
    void bindMessage(MessageRespone messageRespone);

    /**
     * activity中删除消息成功绑定
     */
    void bindDeleteMessage(BaseInfo baseInfo);

    /**
     * activity中设置消息已读绑定
     */
    void bindSetHaveRead(BaseInfo baseInfo);

    /**
     * activity中所有消息已读绑定
     */
    void bindAllMessageHaveRead(BaseInfo baseInfo);

}
