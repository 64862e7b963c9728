/*
 * Reads the article id from the launching Intent, requests that article once in onCreate and fills
 * the title, time and content from the response. The audio entry is shown and wired only when the
 * response carries at least one audio. A tap then opens the audio page with the whole audio list
 * and the first audio's id.
 */
package com.alnoria.toefl.module.weicourse.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.home.view.MicroCourseAudioActivity;
import com.alnoria.toefl.module.weicourse.model.ArticleDetail;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.utils.ToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 微课文章:按articleId取文章详情并显示;文章有音频时可进入音频页收听(后台播放)
 */
public class ArticleActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mTime;
    private TextView mContent;
    private TextView mAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        mTitle = (TextView) findViewById(R.id.article_title);
        mTime = (TextView) findViewById(R.id.article_time);
        mContent = (TextView) findViewById(R.id.article_content);
        mAudio = (TextView) findViewById(R.id.article_audio);
        // Optional; callers that send no course, such as RecommendArticleAdapter, leave it null,
        // and the audio page then receives courseId -1.
        final Course course = getIntent().getParcelableExtra("course");
        // Integer.parseInt throws NumberFormatException when the extra is missing or not a decimal
        // number, so the id extra must be a numeric String.
        int articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));
        ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getArticleDetail(articleId,
                new Callback<ArticleDetail>() {
                    @Override
                    public void success(final ArticleDetail detail, Response response) {
                        mTitle.setText(detail.getTitle());
                        mTime.setText(detail.getUpdateTimeStr());
                        // Null content becomes empty text; otherwise the HTML is turned into
                        // styled text, so "<b>Hi</b>" shows as a bold Hi.
                        mContent.setText(detail.getContent() == null ? "" : Html.fromHtml(detail.getContent()));
                        if (detail.getAudios() == null || detail.getAudios().isEmpty()) {
                            // With no audios the audio view keeps its layout visibility and gets
                            // no click listener.
                            return;
                        }
                        mAudio.setVisibility(View.VISIBLE);
                        mAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ArticleActivity.this, MicroCourseAudioActivity.class);
                                intent.putExtra("courseId", course == null ? -1 : course.getCourseId());
                                // Playback starts at the first audio, for example id 7 from a list
                                // with ids 7, 8 and 9, while all three are passed along.
                                intent.putExtra("audioId", detail.getAudios().get(0).getId());
                                intent.putParcelableArrayListExtra("audios", detail.getAudios());
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only a toast appears; the text views keep whatever the layout
                        // shows.
                        ToastUtil.showServerError(ArticleActivity.this);
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_article;
    }
}
