/*
 * Shows a teacher's introduction. findView reads the "COMMENT" string from the fragment arguments
 * and renders it as HTML after a dark-grey label, with the text in a lighter grey.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;

public class TeacherJianJieFragment extends Fragment {
    private TextView tv_des;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_jianjie, container, false);
        findView(rootView);
        setListener();
        init();
        return rootView;
    }

    private void init() {

    }


    private void setListener() {
    }

    private void findView(View rootView) {
        // Arguments must be set before the view is created. A missing "COMMENT" becomes the text
        // "null" through string concatenation, and any markup in des is parsed by Html.fromHtml
        // along with the wrapper.
        String des = getArguments().getString("COMMENT");
        tv_des = (TextView) rootView.findViewById(R.id.tv_des);
        tv_des.setText(Html.fromHtml("<font  color='#232323'>简介：</font><font color='#767676'>"+des+"</font>"));
    }

}
