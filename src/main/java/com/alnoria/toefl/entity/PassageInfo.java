/*
 * Models one passage of a spoken question as a node in a doubly linked chain and runs speech
 * recognition on its recording. A caller sets recordFileName, then calls recognizeAsync, which
 * passes the file, question number, position and pass ratio to the VoiceRecognizeEngine singleton
 * with this object as the callback. When onVoiceRecognizeCompleted fires, the result is stored,
 * the flags change and the call is forwarded to the listener given at construction. Until a result
 * arrives, the getters fall back to 0.0 and the plain passage content.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.view.activities.speak.VoiceRecognizeEngine;
import com.alnoria.toefl.view.activities.speak.VoiceRecognizeEngine.OnVoiceRecognizeCompletedListener;
import com.alnoria.toefl.view.activities.speak.VoiceRecognizeEngine.VoiceRecognizeResult;

public class PassageInfo implements OnVoiceRecognizeCompletedListener {
    private static final String TAG = PassageInfo.class.getSimpleName();
    public int questionSequenceNumber;
    public int position;
    public String content;
    public String recordFileName;
    /**
     * The initializer value is always replaced, because the only constructor assigns the
     * passLikeHoodRatio argument.
     */
    private int mPassLikeHoodRatio = 5;
    /**
     * Set while a request is outstanding, so a second recognizeAsync call is ignored until the
     * engine calls back.
     */
    private boolean mIsRecognizing;
    private boolean mRecognizeCompleted = false;
    public PassageInfo previousPassage;
    public PassageInfo nextPassage;
    public VoiceRecognizeResult recognizeResult;
    private OnVoiceRecognizeCompletedListener onVoiceRecognizeCompletedListener; // 监听完成

    public PassageInfo(int questionSequenceNumber, int position, int passLikeHoodRatio, String passage,
            OnVoiceRecognizeCompletedListener onVoiceRecognizeCompletedListener) {
        this.questionSequenceNumber = questionSequenceNumber;
        this.position = position;
        content = passage;
        mPassLikeHoodRatio = passLikeHoodRatio;
        this.onVoiceRecognizeCompletedListener = onVoiceRecognizeCompletedListener;
    }

    public double getCorrectRate() {
        return recognizeResult == null ? 0.0 : recognizeResult.correctRate;
    }

    public String getMarkedRecognizeContent() {
        return recognizeResult == null ? content : recognizeResult.markedRecognizeContent;
    }
    public boolean isRecognizeCompleted() {
        return mRecognizeCompleted;
    }

    /**
     * Clears the result and file name but leaves mIsRecognizing unchanged, so a request already
     * running still blocks new ones and its callback will store a result again.
     */
    public void reset() {
        mRecognizeCompleted = false;
        recordFileName = "";
        recognizeResult = null;
    }

    public boolean hasNext() {
        return nextPassage != null;
    }

    /**
     * Complement of hasNext; a passage with no successor is the last one, and a single passage is
     * both first and last.
     */
    public boolean isLastPassage() {
        return nextPassage == null;
    }

    public boolean isFirstPassage() {
        return previousPassage == null;
    }

    public void recognizeAsync() {
        if (!mIsRecognizing) {
            mIsRecognizing = true;
            mRecognizeCompleted = false;
            VoiceRecognizeEngine.getInstance()
                    .recognizeAsync(recordFileName, questionSequenceNumber, position, mPassLikeHoodRatio, this);
        }
    }

    @Override
    public void onVoiceRecognizeCompleted(String recordFileName,
                                          int questionSequenceNumber,
                                          int passagePosition,
                                          VoiceRecognizeResult voiceRecognizeResult) {
        mIsRecognizing = false;
        mRecognizeCompleted = true;
        recognizeResult = voiceRecognizeResult;
        triggerVoiceRecognizeCompletedListener(
                recordFileName, questionSequenceNumber, passagePosition, voiceRecognizeResult);
    }

    private void triggerVoiceRecognizeCompletedListener(String recordFileName,
                                                        int questionSequenceNumber,
                                                        int passagePosition,
                                                        VoiceRecognizeResult voiceRecognizeResult) {
        // The outer listener may be null; in that case the result is only kept on this passage.
        if (onVoiceRecognizeCompletedListener != null) {
            onVoiceRecognizeCompletedListener.onVoiceRecognizeCompleted(
                    recordFileName, questionSequenceNumber, passagePosition, voiceRecognizeResult);
        }
    }
}
