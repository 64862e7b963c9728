/*
 * Response page of shared records. results holds the entries, isDone is an int flag, and next is a
 * string passed back as received. Only results has a setter, so a caller can replace the whole
 * list. The outer class is not Parcelable; only ResultsBean is, so single entries can be passed
 * between screens while the page wrapper cannot.
 */
package com.alnoria.toefl.module.exercise.independent.share.model;

import java.util.List;

public class ShareRecordResp {
    private int isDone;
    private String next;
    private List<ResultsBean> results;

    public int getIsDone() {
        return isDone;
    }

    public String getNext() {
        return next;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Replaces the list reference; the previous list is neither copied nor merged into the new
     * one.
     */
    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One shared record. Every field except comment_count has a setter, so values such as
     * is_praise and praise_amount can be changed in place on the same bean that is later parceled.
     */
    public static class ResultsBean implements android.os.Parcelable {
        private int answerId;
        private int audio_length;
        private String avatar;
        /**
         * A String with a getter only; inside this class it is assigned only by the Parcel
         * constructor.
         */
        private String comment_count;
        private String content;
        private int is_praise;
        private String nickname;
        private int praise_amount;
        /**
         * question_id and user_id are strings while share_id and answerId are ints, so comparisons
         * against int ids need a conversion first.
         */
        private String question_id;
        private int share_id;
        /**
         * A long that crosses the Parcel through writeLong and readLong; changing its type means
         * changing both calls.
         */
        private long spendTime;
        private int type;
        private String user_id;

        public int getAnswerId() {
            return answerId;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public int getAudio_length() {
            return audio_length;
        }

        public void setAudio_length(int audio_length) {
            this.audio_length = audio_length;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPraise_amount() {
            return praise_amount;
        }

        public void setPraise_amount(int praise_amount) {
            this.praise_amount = praise_amount;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public int getShare_id() {
            return share_id;
        }

        public void setShare_id(int share_id) {
            this.share_id = share_id;
        }

        public long getSpendTime() {
            return spendTime;
        }

        public void setSpendTime(long spendTime) {
            this.spendTime = spendTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Leaves every int and spendTime at 0 and every string null, so an entry built this way is
         * filled through the setters.
         */
        public ResultsBean() {
        }

        /**
         * Reads all 13 fields in exactly the order writeToParcel writes them: answerId,
         * audio_length, avatar, comment_count, content, is_praise, nickname, praise_amount,
         * question_id, share_id, spendTime, type, user_id. A mismatch shifts every later read. For
         * example, swapping two adjacent ints silently exchanges their values, and swapping an int
         * with a string corrupts the rest of the record.
         */
        protected ResultsBean(android.os.Parcel in) {
            answerId = in.readInt();
            audio_length = in.readInt();
            avatar = in.readString();
            comment_count = in.readString();
            content = in.readString();
            is_praise = in.readInt();
            nickname = in.readString();
            praise_amount = in.readInt();
            question_id = in.readString();
            share_id = in.readInt();
            spendTime = in.readLong();
            type = in.readInt();
            user_id = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(answerId);
            dest.writeInt(audio_length);
            dest.writeString(avatar);
            dest.writeString(comment_count);
            dest.writeString(content);
            dest.writeInt(is_praise);
            dest.writeString(nickname);
            dest.writeInt(praise_amount);
            dest.writeString(question_id);
            dest.writeInt(share_id);
            dest.writeLong(spendTime);
            dest.writeInt(type);
            dest.writeString(user_id);
        }

        /**
         * Android looks up this field by name to rebuild ResultsBean from a Parcel, for example
         * when a list of these is read from an Intent with getParcelableArrayListExtra.
         */
        public static final Creator<ResultsBean> CREATOR = new Creator<ResultsBean>() {
            @Override
            public ResultsBean createFromParcel(android.os.Parcel in) {
                return new ResultsBean(in);
            }

            @Override
            public ResultsBean[] newArray(int size) {
                return new ResultsBean[size];
            }
        };
    }
}
