/*
 * Caches an inflated list-item view together with its child views, so adapter code can fill an
 * item through chained setters. newInstance either inflates a new item and stores the holder in
 * the view's tag, or recovers the holder from a recycled convertView's tag. In both cases it then
 * records the current position and view type. getView looks each child up by id once and memoizes
 * it. Every setter goes through getView and returns this, so calls can be chained. URL images are
 * handed to Universal Image Loader's shared instance.
 */
package com.alnoria.toefl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表项View变量持有者
 */
public class ViewHolder {
    /**
     * Child views keyed by their view id, filled lazily by getView.
     */
    private SparseArray<View> mHolder = new SparseArray<>();
    private View mConvertView;
    private int mPosition;
    private int mItemViewType;

    private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
        // attachToRoot is false: the parent supplies layout params but the list itself adds the
        // view later.
        mConvertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    /**
     * 所有获取ViewHolder的行为都只通过此方法实现
     */
    public static ViewHolder newInstance(Context context, int position, View convertView, ViewGroup parent,
                                         int layoutRes, int viewType) {
        // 如果无View缓存，则创建一个新的View，否则获取缓存变量
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutRes);
            // Storing the holder as the tag is what lets a recycled convertView give it back in
            // the else branch.
            holder.mConvertView.setTag(holder);
        } else {
            // A recycled view is reused as is, and context and layoutRes are ignored here.
            // convertView must therefore have come from newInstance with a matching layout, or
            // this cast yields a wrong or null holder.
            holder = (ViewHolder) convertView.getTag();
        }
        // Position and view type are overwritten on every reuse, so they always describe the item
        // currently bound.
        holder.mItemViewType = viewType;
        holder.mPosition = position;
        return holder;
    }

    /**
     * 比较省事的各个item内view获取方法
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null found by findViewById is stored as null as well, and SparseArray.get returns null
        // for it, so a missing id is searched again on every call.
        View view = mHolder.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mHolder.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    /**
     * 获取当前item的view
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取当前itemView的索引
     */
    public int getPosition() {
        return mPosition;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    // 下面的都是各种设置内容的
    public ViewHolder setText(int viewId, int resid) {
        // Throws for a resource id of 0 or any negative value.
        if (resid <= 0)
            throw new RuntimeException("resid MUST BE equal or greater than 0");

        TextView textView = getView(viewId);
        textView.setText(resid);

        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageDrawble(int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageURI(int viewId, Uri uri) {
        ImageView imageView = getView(viewId);
        imageView.setImageURI(uri);
        return this;
    }

    /**
     * Delegates with null options, which the three-argument overload replaces with the default
     * options.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        return setImageUrl(viewId, url, null);
    }

    public ViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options) {
        ImageView imageView = getView(viewId);
        setImageUrl(imageView, url, options);
        return this;
    }

    public ViewHolder setImageUrl(ImageView imageView, String url, DisplayImageOptions options) {
        // A null options argument is replaced by DisplayImageOptions.createSimple().
        options = (options == null) ? DisplayImageOptions.createSimple() : options;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, imageView, options);
        return this;
    }

    public ViewHolder setViewVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
}
