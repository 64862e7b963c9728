/*
 * Scores a recorded answer through the native Jni scorer and turns its per-word likelihoods into a
 * correct rate and an HTML-marked transcript. A single lazily created instance holds the Jni
 * object and the model root path. recognize runs synchronously; recognizeAsync wraps it in an
 * AsyncTask and hands the result to a listener on the main thread. The essay name passed to the
 * scorer is built from the question number and the zero-based part number.
 */
package com.alnoria.toefl.view.activities.speak;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.global.Constant;

import java.math.BigDecimal;

/**
 * 语音识别评分引擎
 *
 * 调用引擎需要的参数有：
 * 		<ul>
 * 			<li>待评估的语音文件的路径</li>
 * 			<li>评估文本的名称(类似 d1_1)</li>
 * 			<li>语音评分正确率模板路径</li>
 * 			<li>mark标记文件路径</li>
 * 			<li>单词正确率阈值(单词得分达到该阈值,则认为该词是正确的)</li>
 *      </ul>
 */
public class VoiceRecognizeEngine {
    private static final String TAG = VoiceRecognizeEngine.class.getSimpleName();
    /**
     * Model root under Constant.dataRootPath; recognize appends hmms/ and marks to it.
     */
    private String standPath = Constant.dataRootPath + "/jalrodex/universalToefl/audio/retell/HMM/";
    private Jni mJni;
    private static VoiceRecognizeEngine INSTANCE;

    private VoiceRecognizeEngine() {
        mJni = new Jni();
    }

    public static interface OnVoiceRecognizeCompletedListener {
        public void onVoiceRecognizeCompleted(String recordFileName, int questionSequenceNumber, int partSequenceNumber, VoiceRecognizeResult recognizeResult);
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized VoiceRecognizeEngine getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoiceRecognizeEngine();
        }
        return INSTANCE;
    }

    /**
     * 通过题号以及段落号获取EssayName
     */
    private String getEssayName(int questionSequenceNumber, int partSequenceNumber) {
        // partSequenceNumber is zero-based, so question 3, part 0 gives d3_1.
        return String.format("d%d_%d", questionSequenceNumber, partSequenceNumber + 1);
    }

    /**
     * 同步执行
     * 语音识别评分接口
     */
    public VoiceRecognizeResult recognize(String recordFileName, int questionSequenceNumber, int partSequenceNumber, int passLikeHoodRatio) {
        VoiceRecognizeResult voiceRecognizeResult = new VoiceRecognizeResult();
        String essayName = getEssayName(questionSequenceNumber, partSequenceNumber);
        String hmmsPath = standPath + "hmms/";
        String marksPath = standPath + "marks";
        voiceRecognizeResult.voiceRecognizeResult = mJni.scoreVideo(recordFileName, hmmsPath, marksPath, essayName);
        // The duration is used only in the log line below.
        int voiceDuration = getVoiceDurationSeconds(voiceRecognizeResult.voiceRecognizeResult);
        Logger.d(TAG, String.format("开始评估第%d题，第%d段", questionSequenceNumber, partSequenceNumber + 1));
        Logger.d(TAG, String.format("recordFileName: %s\nhmmsPath: %s\nmarksPath: %s\nEssayName: %s\ndurationSeconds: %d", recordFileName, hmmsPath, marksPath, essayName, voiceDuration));
        // Words are scored only when the scorer returns a Voice whose recognize result is 0.
        // Otherwise correctRate stays 0.0 and markedRecognizeContent stays null, but the Voice,
        // possibly null, is still returned.
        if (voiceRecognizeResult.voiceRecognizeResult != null && voiceRecognizeResult.voiceRecognizeResult.getRecognizeResult() == 0) {
            int correctWordCount = 0;
            StringBuilder recognizeRecource = new StringBuilder();
            for (WordRecognizeResult wrr : voiceRecognizeResult.voiceRecognizeResult.getWrrArray()) {
                String content = wrr.getWord();
                Logger.d(TAG, "当前单词->" + wrr.getWord() + ",得分->" + wrr.getLikeHood());
                // A likelihood equal to the threshold counts as correct; lower scores are wrapped
                // in a red font tag for HTML display.
                if (wrr.getLikeHood() >= passLikeHoodRatio) {
                    correctWordCount++;
                } else {
                    content = String.format("<font color='red'>%s</font>", wrr.getWord());
                }
                // Words are joined by single spaces, with no space before the first.
                if (recognizeRecource.length() > 0) {
                    recognizeRecource.append(" " + content);
                } else {
                    recognizeRecource.append(content);
                }
            }
            voiceRecognizeResult.markedRecognizeContent = recognizeRecource.toString();
            //计算单词的正确率
            Logger.d(TAG, "单词正确数 ->" + correctWordCount + ", 总单词数量 ->" + voiceRecognizeResult.voiceRecognizeResult.getWrrArray().length);
            // The 1.0 forces floating-point division, so 7 of 10 words passing gives 0.7; an empty
            // word array gives 0.0 / 0, which is NaN.
            voiceRecognizeResult.correctRate = correctWordCount * 1.0 / voiceRecognizeResult.voiceRecognizeResult.getWrrArray().length;
            Logger.d(TAG, String.format("第%d段，正确率: %.2f", partSequenceNumber + 1, voiceRecognizeResult.correctRate * 100) + "%");
        } else {
            Logger.d(TAG, String.format("第%d段未通过，语音识别方法返回: %s, 录音文件: %s", partSequenceNumber + 1,
                    voiceRecognizeResult.voiceRecognizeResult == null ? "null" : String.valueOf(voiceRecognizeResult.voiceRecognizeResult.getRecognizeResult()),
                    recordFileName));
        }
        return voiceRecognizeResult;
    }

    /**
     * 异步执行
     * 语音识别评分接口
     */
    public void recognizeAsync(final String recordFileName, final int questionSequenceNumber, final int partSequenceNumber, final int passLikeHoodRatio,
                               final OnVoiceRecognizeCompletedListener recognizeCompletedListener) {
        // Empty file names and negative question numbers are reported at once on the calling
        // thread with a null result, and no task is started.
        if (TextUtils.isEmpty(recordFileName) || questionSequenceNumber < 0) {
            recognizeCompletedListener.onVoiceRecognizeCompleted(recordFileName, questionSequenceNumber, partSequenceNumber, null);
        } else {
            new AsyncTask<Void, Void, VoiceRecognizeResult>() {
                @Override
                protected com.alnoria.toefl.view.activities.speak.VoiceRecognizeEngine.VoiceRecognizeResult doInBackground(
                        Void... params) {
                    // doInBackground runs off the main thread, and onPostExecute delivers the
                    // result on the main thread.
                    return VoiceRecognizeEngine.this.recognize(recordFileName, questionSequenceNumber, partSequenceNumber, passLikeHoodRatio);
                }

                @Override
                protected void onPostExecute(VoiceRecognizeResult result) {
                    recognizeCompletedListener.onVoiceRecognizeCompleted(recordFileName, questionSequenceNumber, partSequenceNumber, result);
                }
            }.execute();
        }
    }

    /**
     * 得到语音文件的时长
     */
    public int getVoiceDurationSeconds(Voice voice) {
        int seconds = 0;
        if (voice != null && voice.getRecognizeResult() == 0) {
            // The length is rounded half-up to one decimal and then truncated, so 12.96 gives 13.0
            // and then 13, while 12.94 gives 12.9 and then 12; negative values become 0.
            seconds = Math.max(0, new BigDecimal(voice.getLength()).setScale(1, BigDecimal.ROUND_HALF_UP).intValue());
        }
        return seconds;
    }

    /**
     * An inner, not static, class, so instances are made from within an engine; recognize uses the
     * no-argument form and fills it field by field.
     */
    public class VoiceRecognizeResult {
        public Voice voiceRecognizeResult;
        public double correctRate;
        public String markedRecognizeContent;
        public VoiceRecognizeResult() {}
        public VoiceRecognizeResult(Voice voiceRecognizeResult, double correctRate, String markedRecognizeContent) {
            this.voiceRecognizeResult = voiceRecognizeResult;
            this.correctRate = correctRate;
            this.markedRecognizeContent = markedRecognizeContent;
        }
    }
}
