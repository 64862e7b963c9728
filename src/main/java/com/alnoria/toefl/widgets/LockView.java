/*
 * Renders one topic tile from a question view model. It picks the container background, the
 * download badge and progress ring, the title colour and the score icons, then lets a per-module
 * handler adjust the same views. initialize inflates the layout into this view and caches its
 * children in a ViewHolder. Both bindData overloads write to that ViewHolder and hand it to the
 * ModuleHandler looked up for the given module id. Each bind resets the visibilities it uses
 * before applying the level switch, so the same view can be bound again and again with different
 * data.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericDownloadQuestionInfoViewModel;
import com.alnoria.toefl.entity.GenericQuestionInfoViewModel;
import com.alnoria.toefl.module.ModuleHandler;
import com.alnoria.toefl.module.ModuleManager;

public class LockView extends LinearLayout {

    protected static final String TAG = LockView.class.getSimpleName();

    public static final int VIEW_INDEX_BADGE = 0;
    public static final int VIEW_INDEX_TEXT_VIEW = 1;

    /**
     * Cached child views, built once in initialize; also handed to the module handler so it can
     * change the same widgets.
     */
    protected ViewHolder mViewHolder;
    /**
     * Resolved once from resources; used for the title when the topic is locked, downloading or
     * not yet downloaded.
     */
    private int mLockedTextColor;
    /**
     * Title colour for an unlocked topic; the downloading and not-downloaded branches overwrite it
     * with the locked colour.
     */
    private int mUnlockedTextColor;
    /**
     * Handler for the module last bound; when null, no module-specific styling is applied.
     */
    private ModuleHandler mModuleHandler;
    private int mModuleId;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public LockView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Shared by all three constructors. inflate with this as root attaches the layout and returns
     * this view, so the ViewHolder finds children inside it. Colours are read once here rather
     * than on every bind.
     */
    private void initialize(Context context) {
        View view = inflate(context, R.layout.view_lock, this);
        mLockedTextColor = context.getResources().getColor(R.color.micro_title_color);
        mUnlockedTextColor = context.getResources().getColor(R.color.black);
        mViewHolder = new ViewHolder(view);
    }

    /**
     * Binds a question that may need a download. Exactly one branch styles the container, badge
     * and progress ring: locked, downloading, download finished or not yet downloaded. After the
     * score icons are set, the module handler may change any ViewHolder view. The last check then
     * hides the score views whenever the file is not fully downloaded, overriding both the switch
     * and the handler.
     */
    public <T extends GenericDownloadQuestionInfoViewModel> void bindData(int moduleId, T data) {
        mModuleId = moduleId;
        // Looked up on every bind because the same view can be rebound for a different module.
        mModuleHandler = ModuleManager.getInstance(getContext()).getModuleHandler(mModuleId);

        if (data.questionInfo.isLocked()) {
            mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(R.drawable.bitmap_topic_locked);
            mViewHolder.downloadImg.setVisibility(GONE);
            mViewHolder.recordViewDownloadProgress.setVisibility(GONE);
            mViewHolder.textViewName.setTextColor(mLockedTextColor);
        } else {
            // Clears any progress background left from a downloading state before the sub-branches
            // decide whether to set one.
            mViewHolder.recordViewDownloadProgress.setBackGroudId(R.drawable.transparent);
            mViewHolder.textViewName.setTextColor(mUnlockedTextColor);
            if (data.downloading) {
                mViewHolder.downloadImg.setVisibility(VISIBLE);
                mViewHolder.recordViewDownloadProgress.setVisibility(VISIBLE);
                mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(android.R.color.transparent);
                mViewHolder.recordViewDownloadProgress.setBackGroudId(R.drawable.lest_2_1);
                // The model holds a whole percent and the ring takes a fraction: 45 becomes 0.45f
                // and the badge reads "45%".
                mViewHolder.recordViewDownloadProgress.setPercent(data.downloadPercentage / 100.0f);
                mViewHolder.downloadImg.setText(data.downloadPercentage + "%");
                // Removes the download icon so only the percent text shows on the badge.
                mViewHolder.downloadImg.setBackgroundDrawable(null);
                mViewHolder.textViewName.setTextColor(mLockedTextColor);
            } else {
                // Clears percent text left from an earlier downloading bind.
                mViewHolder.downloadImg.setText("");
                if (data.fileDownloadCompleted) {
                    mViewHolder.downloadImg.setVisibility(GONE);
                    mViewHolder.recordViewDownloadProgress.setVisibility(GONE);
                    mViewHolder.recordViewDownloadProgress.setPercent(0);
                    mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(R.drawable.topic_selector);
                } else {
                    mViewHolder.recordViewDownloadProgress.setPercent(0);
                    mViewHolder.downloadImg.setVisibility(VISIBLE);
                    mViewHolder.downloadImg.setBackgroundResource(R.drawable.download_icon);
                    mViewHolder.recordViewDownloadProgress.setVisibility(VISIBLE);
                    mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(R.drawable.bitmap_topic_download_bg);
                    mViewHolder.textViewName.setTextColor(mLockedTextColor);
                }
            }
        }

        // Resets these views to a default before the level logic, since an earlier bind or the
        // default case may have hidden them.
        mViewHolder.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
        mViewHolder.imageViewGoldenCup.setVisibility(View.VISIBLE);
        mViewHolder.imageViewFlags.setVisibility(View.VISIBLE);
        mViewHolder.textViewName.setText(data.questionInfo.getLockViewTitle());

        // Any non-negative level shows the bottom flipper, even a level above 4 that falls into
        // the default case below.
        if (data.questionInfo.getPointLevel() >= 0) {
            mViewHolder.viewFlipperBottomContent.setVisibility(View.VISIBLE);
        }

        // Level 0 uses jiangbei_2 with speed_qizi_4. Levels 1 to 4 use jiangbei_1 with
        // speed_qizi_4 down to speed_qizi_1. Any other value, such as -1, hides the cup while
        // keeping its space and removes the flags from the layout.
        switch (data.questionInfo.getPointLevel()) {
            case 0:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_2);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_4);

                break;
            case 2:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_1);
                break;
            default:
                mViewHolder.imageViewGoldenCup.setVisibility(View.INVISIBLE);
                mViewHolder.imageViewFlags.setVisibility(View.GONE);
                break;
        }
        // Runs after the default styling so a module can override it.
        if (mModuleHandler != null) {
            mModuleHandler.bindDataToLockView(data.questionInfo, mViewHolder);
        }
        if (!data.fileDownloadCompleted) {// 未下载完成时隐藏成绩信息

            // Placed after the module handler so nothing the handler does to these three views can
            // show scores for an incomplete download.
            mViewHolder.imageViewGoldenCup.setVisibility(View.INVISIBLE);
            mViewHolder.imageViewFlags.setVisibility(View.INVISIBLE);
            mViewHolder.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a question with no download state: the badge and progress ring are always hidden, and
     * the container uses either the locked bitmap or topic_selector. The title text colour is not
     * set here. The score icon logic and the module handler call match the download-aware
     * overload, but without the final hiding step.
     */
    public <T extends GenericQuestionInfoViewModel> void bindData(int moduleId, T data) {
        mModuleId = moduleId;
        mModuleHandler = ModuleManager.getInstance(getContext()).getModuleHandler(mModuleId);

        if (data.questionInfo.isLocked()) {
            mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(R.drawable.bitmap_topic_locked);
            mViewHolder.downloadImg.setVisibility(GONE);
            mViewHolder.recordViewDownloadProgress.setVisibility(GONE);
        } else {
            mViewHolder.recordViewDownloadProgress.setBackGroudId(R.drawable.transparent);
            mViewHolder.relativeLayoutLockViewContainer.setBackgroundResource(R.drawable.topic_selector);
            mViewHolder.downloadImg.setVisibility(GONE);
            mViewHolder.recordViewDownloadProgress.setVisibility(GONE);
        }
        mViewHolder.viewFlipperBottomContent.setVisibility(View.INVISIBLE);
        mViewHolder.imageViewGoldenCup.setVisibility(View.VISIBLE);
        mViewHolder.imageViewFlags.setVisibility(View.VISIBLE);
        mViewHolder.textViewName.setText(data.questionInfo.getLockViewTitle());

        // Same rule as the other overload: a non-negative level shows the flipper.
        if (data.questionInfo.getPointLevel() >= 0) {
            mViewHolder.viewFlipperBottomContent.setVisibility(View.VISIBLE);
        }

        // Same level-to-icon mapping as the download-aware overload; keep both switches in step
        // when changing one.
        switch (data.questionInfo.getPointLevel()) {
            case 0:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_2);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_4);

                break;
            case 2:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                mViewHolder.imageViewGoldenCup.setImageResource(R.drawable.jiangbei_1);
                mViewHolder.imageViewFlags.setImageResource(R.drawable.speed_qizi_1);
                break;
            default:
                mViewHolder.imageViewGoldenCup.setVisibility(View.INVISIBLE);
                mViewHolder.imageViewFlags.setVisibility(View.GONE);
                break;
        }
        if (mModuleHandler != null) {
            mModuleHandler.bindDataToLockView(data.questionInfo, mViewHolder);
        }
    }

    /**
     * Inner class holding direct references to the inflated children. Its public fields let
     * ModuleHandler implementations write to them. A field is null if the layout has no view with
     * the matching id.
     */
    public class ViewHolder {
        public TextView textViewName;
        public ImageView imageViewGoldenCup;
        public ImageView imageViewFlags;
        public TextView textViewBottom;
        public FrameLayout relativeLayoutLockViewContainer;
        public TextView downloadImg;
        public RecordView recordViewDownloadProgress;
        public ViewFlipper viewFlipperBottomContent;
        public LinearLayout linearLayoutBadge;

        public ViewHolder(View view) {
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            imageViewGoldenCup = (ImageView) view.findViewById(R.id.imageViewGoldenCup);
            imageViewFlags = (ImageView) view.findViewById(R.id.imageViewFlags);
            textViewBottom = (TextView) view.findViewById(R.id.textViewBottom);
            relativeLayoutLockViewContainer = (FrameLayout) view.findViewById(R.id.relativeLayoutLockViewContainer);
            downloadImg = (TextView) view.findViewById(R.id.downloadImg);
            recordViewDownloadProgress = (RecordView) view.findViewById(R.id.recordViewDownloadProgress);
            viewFlipperBottomContent = (ViewFlipper) view.findViewById(R.id.viewFlipperBottomContent);
            linearLayoutBadge = (LinearLayout) view.findViewById(R.id.linearLayoutBadge);
        }
    }
}
