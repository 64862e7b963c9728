package com.alnoria.toefl.entity;

/**
 * 钱包密保问题列表中的一项 (questionList.action 的 result 元素), 与商城模块的 WalletQuestion 相同。
 */
public class WalletQuestion extends com.jalrodex.shoppinglib.entity.WalletQuestion {
}
