package com.alnoria.toefl.module.exercise.independent.tongue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 口语题：题目、范例（sample），以及文字/音频/视频讲解（ExplainActivity 以 Parcelable 列表接收）。
 */
public class TongueResp {
    private String analysis;
    private ArrayList<SampleBean> analysisAudio;
    private ArrayList<SampleBean> analysisText;
    private ArrayList<SampleBean> analysisVideo;
    private String content;
    private String group_name;
    private int question_id;
    private SampleBean sample;
    private int share_count;

    public String getAnalysis() {
        return analysis;
    }

    public ArrayList<SampleBean> getAnalysisAudio() {
        return analysisAudio;
    }

    public ArrayList<SampleBean> getAnalysisText() {
        return analysisText;
    }

    public ArrayList<SampleBean> getAnalysisVideo() {
        return analysisVideo;
    }

    public String getContent() {
        return content;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public SampleBean getSample() {
        return sample;
    }

    public int getShare_count() {
        return share_count;
    }

    public static class SampleBean implements Parcelable, Serializable {
        private String audioLength;
        private String content;
        private boolean selected;
        private String teacherAvatar;
        private String teacherNickname;

        public SampleBean() {
        }

        protected SampleBean(Parcel in) {
            audioLength = in.readString();
            content = in.readString();
            selected = in.readByte() != 0;
            teacherAvatar = in.readString();
            teacherNickname = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audioLength);
            dest.writeString(content);
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeString(teacherAvatar);
            dest.writeString(teacherNickname);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SampleBean> CREATOR = new Creator<SampleBean>() {
            @Override
            public SampleBean createFromParcel(Parcel in) {
                return new SampleBean(in);
            }

            @Override
            public SampleBean[] newArray(int size) {
                return new SampleBean[size];
            }
        };

        public String getAudioLength() {
            return audioLength;
        }

        public String getContent() {
            return content;
        }

        public void setAudioLength(String audioLength) {
            this.audioLength = audioLength;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getTeacherNickname() {
            return teacherNickname;
        }
    }
}
