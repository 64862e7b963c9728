package com.jalrodex.shoppinglib.entity;

/**
 * 钱包密保问题列表中的一项 (questionList.action 的 result 元素)。
 */
public class WalletQuestion {
}
