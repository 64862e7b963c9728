package com.alnoria.toefl.module.chat.model;

/**
 * 只需知道成功与否的请求（点赞、删除、提交评论、排序……）的返回，调用方不读取其中字段
 */
public class BaseResp {
}
