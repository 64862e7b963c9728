/*
 * Result of a template exercise: formatted average speed, group level, a rate, and paragraphs
 * whose answers each have content and an is_correct flag. All three levels are Parcelable, so the
 * whole tree can go into an Intent or a Bundle in one piece. Each level's writeToParcel and Parcel
 * constructor must list the fields in the same order. Nested lists are written with writeTypedList
 * and rebuilt with createTypedArrayList, using the child class's CREATOR.
 */
package com.alnoria.toefl.module.exercise.template.model;

import java.util.List;

public class TemplateOverrideExerciseResp implements android.os.Parcelable {
    private String avg_speed_format;
    private int group_level;
    private List<ParagraphBean> paragraph;
    private double rate;

    public String getAvg_speed_format() {
        return avg_speed_format;
    }

    public void setAvg_speed_format(String avg_speed_format) {
        this.avg_speed_format = avg_speed_format;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public List<ParagraphBean> getParagraph() {
        return paragraph;
    }

    public void setParagraph(List<ParagraphBean> paragraph) {
        this.paragraph = paragraph;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Public no-argument constructor for plain construction; the protected constructor is only
     * used for unparcelling.
     */
    public TemplateOverrideExerciseResp() {
    }

    /**
     * Reads a String, an int, a typed list and a double, in the write order. A mismatch would
     * misread every field after it.
     */
    protected TemplateOverrideExerciseResp(android.os.Parcel in) {
        avg_speed_format = in.readString();
        group_level = in.readInt();
        // A null list written by writeTypedList comes back as null, and an empty one comes back as
        // an empty ArrayList.
        paragraph = in.createTypedArrayList(ParagraphBean.CREATOR);
        rate = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(avg_speed_format);
        dest.writeInt(group_level);
        // Writes the list length and then each element through its own writeToParcel.
        dest.writeTypedList(paragraph);
        dest.writeDouble(rate);
    }

    /**
     * Android looks this field up by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<TemplateOverrideExerciseResp> CREATOR = new Creator<TemplateOverrideExerciseResp>() {
        @Override
        public TemplateOverrideExerciseResp createFromParcel(android.os.Parcel in) {
            return new TemplateOverrideExerciseResp(in);
        }

        @Override
        public TemplateOverrideExerciseResp[] newArray(int size) {
            return new TemplateOverrideExerciseResp[size];
        }
    };

    /**
     * One paragraph, holding only its list of answers.
     */
    public static class ParagraphBean implements android.os.Parcelable {
        private List<ParagraphBean.AnswersBean> answers;

        public List<ParagraphBean.AnswersBean> getAnswers() {
            return answers;
        }

        public ParagraphBean() {
        }

        protected ParagraphBean(android.os.Parcel in) {
            // Uses AnswersBean.CREATOR to rebuild each element of the nested list.
            answers = in.createTypedArrayList(ParagraphBean.AnswersBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeTypedList(answers);
        }

        public static final Creator<ParagraphBean> CREATOR = new Creator<ParagraphBean>() {
            @Override
            public ParagraphBean createFromParcel(android.os.Parcel in) {
                return new ParagraphBean(in);
            }

            @Override
            public ParagraphBean[] newArray(int size) {
                return new ParagraphBean[size];
            }
        };

        /**
         * One answer in a paragraph: its text and an int correctness flag, with no setters.
         */
        public static class AnswersBean implements android.os.Parcelable {
            private String content;
            private int is_correct;

            public String getContent() {
                return content;
            }

            public int getIs_correct() {
                return is_correct;
            }

            public AnswersBean() {
            }

            /**
             * Reads content and then is_correct, matching writeToParcel below.
             */
            protected AnswersBean(android.os.Parcel in) {
                content = in.readString();
                is_correct = in.readInt();
            }

            @Override
            public int describeContents() {
                // Returns 0 because none of these objects holds a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel dest, int flags) {
                dest.writeString(content);
                dest.writeInt(is_correct);
            }

            public static final Creator<AnswersBean> CREATOR = new Creator<AnswersBean>() {
                @Override
                public AnswersBean createFromParcel(android.os.Parcel in) {
                    return new AnswersBean(in);
                }

                @Override
                public AnswersBean[] newArray(int size) {
                    return new AnswersBean[size];
                }
            };
        }
    }
}
