/*
 * Image pager built in code and set as the whole content view. Its adapter creates one ImageView
 * per page when the pager asks for it and removes that view in destroyItem, so only the pages the
 * pager keeps alive hold views. Every page has the same click handler, which closes the activity.
 */
package com.alnoria.toefl.module.forum.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnoria.toefl.R;
import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子图片大图浏览：extras "urls" 为帖子里的全部图片地址，"position" 为先显示的那一张，左右滑动切换，点击关闭。
 */
public class ShowImagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to an empty list, giving a pager with no pages instead of a
        // NullPointerException in getCount.
        final List<String> urls = getIntent().getStringArrayListExtra("urls") != null
                ? getIntent().getStringArrayListExtra("urls") : new ArrayList<String>();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by the view itself, because instantiateItem returns the
                // ImageView as the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowImagesActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(urls.get(position), imageView,
                        ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_default));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Applied after setAdapter so the page count is known; ViewPager clamps an out-of-range
        // position into the valid range.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
