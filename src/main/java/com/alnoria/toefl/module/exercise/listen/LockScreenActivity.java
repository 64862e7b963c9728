/*
 * Shows playback controls over the lock screen and turns each tap into an EventBus request event,
 * leaving the actual playback to whatever subscribes to those events. It reads the play state from
 * the launching intent, binds the views, adjusts the window flags and attaches click listeners. It
 * then posts an initial request so the subscriber can bring the controls into line with the
 * current state. The back key is kept from reaching the superclass.
 */
package com.alnoria.toefl.module.exercise.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Event;

import de.greenrobot.event.EventBus;

public class LockScreenActivity extends SwipeBackActivity implements View.OnClickListener {
    private int playModelsIndex;
    private boolean isPlaying;
    /**
     * Index 0 is the stop icon shown while playing, and index 1 is the play icon.
     */
    private int[] playStatus = {R.drawable.icon_stop, R.drawable.icon_play};
    private int[] playModels = {R.drawable.icon_sentence_1, R.drawable.icon_period, R.drawable.icon_fulltext};
    private Context mContext;
    private Event requestEvent;
    @Bind(R.id.iv_previous)
    ImageView ivPrevious;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.iv_next)
    ImageView ivNext;
    @Bind(R.id.iv_play_model)
    ImageView ivPlayModel;
    @Bind(R.id.rl_play)
    RelativeLayout rlPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        mContext = LockScreenActivity.this;
        // Must run before init, which reads isPlaying.
        revMsg();//获取到传递过来的信息

        ButterKnife.bind(LockScreenActivity.this);
        Window window = getWindow();
        // Clears the FLAG_NOT_FOCUSABLE bit from the constant before adding FLAG_SHOW_WHEN_LOCKED,
        // so the window can take focus and still shows over the lock screen.
        window.addFlags((4195305 & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setListener();
        init();

    }

    private void init() {
        if (isPlaying) {
            //真的 在播放 停止
            ivPlay.setBackgroundResource(playStatus[0]);
        } else {
            ivPlay.setBackgroundResource(playStatus[1]);
        }
        /**
         * 滑动解锁后 按照锁屏的状态去 初始化界面
         */
        requestEvent = Event.createRequestEvent(3);
        // Request 3 carries the play button itself as data so the subscriber can set its image.
        // Example: when launched with isPlaying true, the button first shows icon_stop until the
        // subscriber changes it.
        requestEvent.data = ivPlay;
        EventBus.getDefault().post(requestEvent);

    }

    private void revMsg() {
        Intent intent = getIntent();
        // Both values fall back to defaults when the extras are absent: not playing, and mode
        // index 0.
        isPlaying = intent.getBooleanExtra("isPlaying", false);
        playModelsIndex = intent.getIntExtra("playModelsIndex", 0);
    }

    private void setListener() {
        ivPrevious.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPlayModel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each control posts a request event with its own code: 0 for previous, 1 for play, 2 for
        // next and 4 for mode. Only the mode request carries a view.
        switch (v.getId()) {
            case R.id.iv_play:
                requestEvent = Event.createRequestEvent(1);
                EventBus.getDefault().post(requestEvent);
                break;
            case R.id.iv_previous:
                //上一句
                requestEvent = Event.createRequestEvent(0);
                EventBus.getDefault().post(requestEvent);
                break;
            case R.id.iv_next:
                //下一句
                requestEvent = Event.createRequestEvent(2);
                EventBus.getDefault().post(requestEvent);
                break;
            case R.id.iv_play_model:
                //模式切换
                requestEvent = Event.createRequestEvent(4);
                requestEvent.data = ivPlayModel;
                EventBus.getDefault().post(requestEvent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning before super.onKeyDown keeps the back key away from the superclass's
            // handling.
            return false;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
