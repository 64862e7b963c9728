/*
 * Binds each Course.Article in the given list to one row and turns a tap into an ArticleActivity
 * launch that carries the article id. The list is read on every bind and count, so whoever owns it
 * must call notifyDataSetChanged after changing it, as ExperienceWeiCourseActivity does.
 */
package com.alnoria.toefl.module.weicourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.module.weicourse.view.ArticleActivity;

import java.util.List;

/**
 * 微课介绍页的推荐文章:标题、简介、更新时间;点击打开文章
 */
public class RecommendArticleAdapter extends RecyclerView.Adapter<RecommendArticleAdapter.Holder> {
    private final Context mContext;
    private final List<Course.Article> mArticles;

    public RecommendArticleAdapter(Context context, List<Course.Article> articles) {
        mContext = context;
        // Keeps the caller's list itself, so later changes to that list show up after a notify.
        mArticles = articles;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend_article, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Course.Article article = mArticles.get(position);
        holder.title.setText(article.getTitle());
        holder.intro.setText(article.getIntroductionBase());
        holder.time.setText(article.getUpdateTimeStr());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleActivity.class);
                // The id goes as a String extra; ArticleActivity parses it with Integer.parseInt,
                // so it must be a decimal number. No course extra is sent, so that page sees a
                // null course.
                intent.putExtra("articleId", article.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, intro, time;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.recommend_article_title);
            intro = (TextView) itemView.findViewById(R.id.recommend_article_intro);
            time = (TextView) itemView.findViewById(R.id.recommend_article_time);
        }
    }
}
