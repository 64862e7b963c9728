package com.alnoria.toefl.view.activities;

/**
 * 购买条款/退款说明页：显示 Intent 中 "URL" 指向的网页，与 WebActivity 相同。
 */
public class PurchaseClauseActivity extends WebActivity {
}
