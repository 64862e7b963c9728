/*
 * Read-only model of a speaking question's explanation data: analysis text, the prompt content,
 * group name, question id, share count, one sample answer and three lists of SampleBean items for
 * audio, text and video analyses. Only SampleBean can be changed from outside, through its
 * audio-length and selected setters. SampleBean is both Parcelable and Serializable, so the lists
 * can travel in a Bundle, and the explanation fragments read them back with
 * getParcelableArrayList.
 */
package com.alnoria.toefl.module.exercise.independent.tongue.model;

import java.util.ArrayList;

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

    /**
     * The unqualified Creator resolves to the nested Parcelable.Creator interface, which this
     * class inherits as a member type by implementing Parcelable.
     */
    public static class SampleBean implements android.os.Parcelable, java.io.Serializable {
        private String audioLength;
        private String content;
        private boolean selected;
        private String teacherAvatar;
        private String teacherNickname;

        public String getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(String audioLength) {
            this.audioLength = audioLength;
        }

        public String getContent() {
            return content;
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

        public SampleBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: audio length, content,
         * selected, avatar, nickname. Reordering one side without the other shifts every later
         * field.
         */
        protected SampleBean(android.os.Parcel in) {
            audioLength = in.readString();
            content = in.readString();
            // The flag travels as a single byte, so a 1 reads back as true, and so would any other
            // nonzero byte.
            selected = in.readByte() != 0;
            teacherAvatar = in.readString();
            teacherNickname = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(audioLength);
            dest.writeString(content);
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeString(teacherAvatar);
            dest.writeString(teacherNickname);
        }

        /**
         * Android looks up this public static CREATOR field by name when it rebuilds the objects,
         * for example in getParcelableArrayList.
         */
        public static final Creator<SampleBean> CREATOR = new Creator<SampleBean>() {
            @Override
            public SampleBean createFromParcel(android.os.Parcel in) {
                return new SampleBean(in);
            }

            @Override
            public SampleBean[] newArray(int size) {
                return new SampleBean[size];
            }
        };
    }
}
