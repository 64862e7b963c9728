/*
 * Stand-in for the Youzan web-shop SDK (com.youzan.sdk): the good that the page shares.
 */
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
}
