package com.alnoria.toefl.module.exercise.independent.tongue.model;

public class TongueResp {
    private String analysis;
    private String analysisAudio;
    private String analysisText;
    private String analysisVideo;
    private String content;
    private String group_name;
    private int question_id;
    private SampleBean sample;
    private int share_count;

    public String getAnalysis() {
        return analysis;
    }

    public String getAnalysisAudio() {
        return analysisAudio;
    }

    public String getAnalysisText() {
        return analysisText;
    }

    public String getAnalysisVideo() {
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

    public static class SampleBean {
        private String audioLength;
        private String content;
        private boolean selected;
        private String teacherAvatar;
        private String teacherNickname;

        public String getAudioLength() {
            return audioLength;
        }

        public String getContent() {
            return content;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getTeacherNickname() {
            return teacherNickname;
        }
    }
}
