/*
 * Shows a web page with a title. The title and the URL come from extras on the launching intent.
 * The title goes to the tab bar, and the URL is loaded into a WebView with JavaScript turned on.
 */
package com.alnoria.toefl.view.activities.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.Bind;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseActivity;

/**
 * 使用条约
 */
public class PrincipalsActivity extends BaseActivity {

    public static String PRINCIPALSURL = "principalsUrl";
    public static String PRINCIPALSTITLE = "principalsTitle";
    @Bind(R.id.xm_toefl_tv_content_agree)
    WebView xmToeflTvContentAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_principal;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        setLeftViewAsBackButton();
        String title = "";
        String url = "";
        Intent intent = getIntent();
        // With no intent, both values stay empty; with an intent, an extra that was not set comes
        // back as null.
        if (intent != null) {
            title = intent.getStringExtra(PRINCIPALSTITLE);
            url = intent.getStringExtra(PRINCIPALSURL);
        }
        setTabTitle(title);
        GlobalApplication.getInstance().addActivity(this);
        // init uses the bound WebView field, so the field must already be bound when onCreate
        // calls init.
        xmToeflTvContentAgree.getSettings().setJavaScriptEnabled(true);
        xmToeflTvContentAgree.loadUrl(url);

    }
}
