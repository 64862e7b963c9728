/*
 * Drives a recording-level indicator. A background thread reads the given AudioRecord every 100 ms
 * while status is 2, averages the squared byte values, and posts a message so the ImageView
 * switches to one of five tape images on the Handler's thread. Callers set status to 2 before
 * calling mythreadRunRA, and set any other value to end the loop.
 */
package com.alnoria.toefl.view.activities.readafter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alnoria.toefl.R;

public class RecorderAnimRA {
    //动画的状态
    private int status;
    //语音值
    private double voiceValue;
    //录音类
    private AudioRecord audioRecord;
    //录音动画
    private ImageView xm_pg_rl_iv_record_anim;
    //录音数据读取取的速度
    private static int SAMPLE_RATE_IN_HZ = 8000;
    //录音所需的最小缓冲区大小
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    //动画的开始
    private Thread recordThreadRA;

    /**
     * 获取麦克风输入的线程
     */
    private Runnable ImgThreadRA = new Runnable() {
        // Each read fills one minimal buffer for 8000 Hz mono 16-bit input.
        byte[] buffer = new byte[bufferSize];
        int v = 0;
        // A no-argument Handler binds to the Looper of the thread that creates this object, so it
        // must be built on the UI thread for setImageResource to run there.
        Handler imgHandle = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setDialogImageFast();
                        break;
                }
            }
        };

        public void run() {
            //读取录音数据
            audioRecord.read(buffer, 0, bufferSize);
            while (2 == status) {
                try {
                    Thread.sleep(100);//每隔0.1秒
                    // Status is checked again after the sleep, so a stop that arrives during the
                    // sleep skips the read.
                    if (2 == status) {//并且当前还在录音
                        audioRecord.read(buffer, 0, bufferSize);
                        v = 0;
                        // Example: four bytes 50, -50, 50, -50 sum to 10000, giving a voiceValue
                        // of 2500 and the second tape image.
                        for (int i = 0; i < buffer.length; i++) {
                            v += buffer[i] * buffer[i];
                        }
                        voiceValue = v / (double) buffer.length;
                        imgHandle.sendEmptyMessage(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.err.println("");
                }
            }
        }
    };

    public RecorderAnimRA(AudioRecord audioRecord, ImageView iv) {
        this.audioRecord = audioRecord;
        this.xm_pg_rl_iv_record_anim = iv;
    }
    /**
     * 开始动画
     */
    public void mythreadRunRA() {
        recordThreadRA = new Thread(ImgThreadRA);
        recordThreadRA.start();
    }
    /**
     * 设置动画的状态
     *
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * 设置动画
     */
    public void setDialogImageFast() {
        // Values exactly at 2000, 3000, 5000 or 8000 match none of the image branches and leave
        // the current image in place.
        if (voiceValue < 2000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);
        } else if (voiceValue > 2000.0 && voiceValue < 3000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);
        } else if (voiceValue > 3000.0 && voiceValue < 5000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);
        } else if (voiceValue > 5000.0 && voiceValue < 8000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);
        } else if (voiceValue > 8000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);
        } else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
        } else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
        } else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
        } else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
        } else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
        } else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
        } else if (voiceValue > 28000.0) {
        }
    }
}
