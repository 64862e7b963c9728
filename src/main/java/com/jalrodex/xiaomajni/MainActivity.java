/*
 * Test screen for native speech scoring. onCreate binds two views, then initData builds sd-card
 * paths for a wav file and the model files. It calls the native library through Jni and shows the
 * total score and the recognize result in the text view.
 */
package com.jalrodex.xiaomajni;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.jni.Jni;
import com.alnoria.toefl.R;

import java.io.File;

public class MainActivity extends Activity {


    private TextView point;
    private Button score;
    private File audioFile;
    private File hmmFile;
    private File marksFile;
    private Jni jni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomajni_main);
        findView();
        // findView must run before initData, because initData writes to point; in the reverse
        // order that write would throw a NullPointerException.
        initData();
        setListener();
    }

    /**
     * 打分初始化数据，c++传入一个txt或者其他文件，文件必须在sd卡中。
     */
    private void initData() {

        String status = Environment.getExternalStorageState();
        // Without mounted external storage the method returns before creating Jni, so no native
        // call happens and jni stays null.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            audioFile = new File(Environment.getExternalStorageDirectory()
                    + "/test/test.wav");
            hmmFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/HMM/HMM/hmms");
            marksFile = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/HMM/HMM/marks");
        } else {
            return;
        }

        // Creating the first Jni runs its static initializer, which loads the Xiaomajni native
        // library; if the library is missing, this line throws UnsatisfiedLinkError.
        jni = new Jni();
        double version = jni.getVersion();
        Log.i("jni", "double==" + version);
        // The three file paths and the question id a1_1 go to the native scorer, which returns a
        // Voice.
        Voice scoreVideo = jni.scoreVideo(audioFile.getPath(), hmmFile.getPath(), marksFile.getPath(), "a1_1");
        point.setText(scoreVideo.getTotalPoint() + "         枚举=" + scoreVideo.getRecognizeResult());

    }

    private void setListener() {

    }


    private void findView() {

        point = (TextView) findViewById(R.dimen.px1);
        score = (Button) findViewById(R.dimen.px10);
    }

}
