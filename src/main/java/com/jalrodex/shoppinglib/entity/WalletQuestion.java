package com.jalrodex.shoppinglib.entity;

/**
 * 钱包密保问题列表（WalletQuestionList.result）中的一项。代码只把它作为列表元素传递，不读取其中的字段。
 */
public class WalletQuestion {
}
