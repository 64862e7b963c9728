/*
 * Base class for the screens swapped into PayActivity's frame. onCreateView fixes the set-up
 * order: it takes the shared Volley queue first, initView then builds the root view, and fillData
 * and initViewListener run against that view. Subclasses must therefore create their views in
 * initView. getTitle supplies the header text that PayActivity shows through
 * FragmentChangeListener whenever a fragment is added.
 */
package com.alnoria.toefl.view.activities.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.alnoria.toefl.app.GlobalApplication;

/**
 * 支付界面中可替换的 fragment 基类
 */
public abstract class PayFragment extends Fragment {

    public final static String TITLE = "TITLE";
    protected RequestQueue requestQueue;
    protected View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initView so subclasses can send requests from any of the hooks.
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        root = initView(inflater, container);
        fillData();
        initViewListener();
        return root;
    }

    /**
     * 初始化view
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 填充数据
     */
    public abstract void fillData();

    /**
     * 初始化控件监听
     */
    public abstract void initViewListener();

    public abstract String getTitle();


    /**
     * Implemented by PayActivity to retitle the screen on each swap.
     */
    public interface FragmentChangeListener{
        void onChangeListener(PayFragment payFragment);
    }
}
