package com.alnoria.toefl.module.weicourse.view;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.weicourse.model.ArticleDetail;
import com.alnoria.toefl.utils.ToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 微课文章:按articleId取文章详情并显示
 */
public class ArticleActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mTime;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        mTitle = (TextView) findViewById(R.id.article_title);
        mTime = (TextView) findViewById(R.id.article_time);
        mContent = (TextView) findViewById(R.id.article_content);
        int articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));
        ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getArticleDetail(articleId,
                new Callback<ArticleDetail>() {
                    @Override
                    public void success(ArticleDetail detail, Response response) {
                        mTitle.setText(detail.getTitle());
                        mTime.setText(detail.getUpdateTimeStr());
                        mContent.setText(detail.getContent() == null ? "" : Html.fromHtml(detail.getContent()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.showServerError(ArticleActivity.this);
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_article;
    }
}
