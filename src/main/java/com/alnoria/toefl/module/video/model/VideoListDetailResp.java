/*
 * Holds a lesson-list response: course name, cover photo and name, with sections that each carry a
 * list of lessons. Lessons and their Definition entries implement Parcelable so they can travel in
 * an Intent or Bundle: writeToParcel writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order, with booleans as one byte and the definition list as a typed
 * list rebuilt through Definition.CREATOR. Lessons also expose a setter for every field, so
 * callers can keep row state such as cache, select, isPlaying and position on the same object.
 */
package com.alnoria.toefl.module.video.model;

import java.util.List;

public class VideoListDetailResp {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private String courseName;
        private String coverPhoto;
        private List<ResultsBean.ListVideoSectionsBean> listVideoSections;
        private String name;

        public String getCourseName() {
            return courseName;
        }

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public List<ResultsBean.ListVideoSectionsBean> getListVideoSections() {
            return listVideoSections;
        }

        public String getName() {
            return name;
        }

        public static class ListVideoSectionsBean {
            private List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> lessionsDetailForApp;
            private String name;

            public List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean> getLessionsDetailForApp() {
                return lessionsDetailForApp;
            }

            public String getName() {
                return name;
            }

            /**
             * Adding a field means adding it to writeToParcel and to the Parcel constructor at the
             * same position; otherwise every later field reads the wrong bytes.
             */
            public static class LessionsDetailForAppBean implements android.os.Parcelable {
                private boolean cache;
                private String canSee;
                private String ccVideoId;
                private String courseImg;
                private String courseName;
                /**
                 * May be null: writeTypedList writes a length of -1 for a null list and
                 * createTypedArrayList turns that back into null, so null survives a round trip
                 * instead of becoming an empty list.
                 */
                private List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition;
                private String duration;
                private String hasSee;
                private int id;
                private int isPlaying;
                private String name;
                private int position;
                private boolean select;
                private int type;
                private int videoId;
                private int videoType;

                public boolean isCache() {
                    return cache;
                }

                public void setCache(boolean cache) {
                    this.cache = cache;
                }

                public String getCanSee() {
                    return canSee;
                }

                public void setCanSee(String canSee) {
                    this.canSee = canSee;
                }

                public String getCcVideoId() {
                    return ccVideoId;
                }

                public void setCcVideoId(String ccVideoId) {
                    this.ccVideoId = ccVideoId;
                }

                public String getCourseImg() {
                    return courseImg;
                }

                public void setCourseImg(String courseImg) {
                    this.courseImg = courseImg;
                }

                public String getCourseName() {
                    return courseName;
                }

                public void setCourseName(String courseName) {
                    this.courseName = courseName;
                }

                public List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> getDefinition() {
                    return definition;
                }

                public void setDefinition(List<ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition) {
                    this.definition = definition;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getHasSee() {
                    return hasSee;
                }

                public void setHasSee(String hasSee) {
                    this.hasSee = hasSee;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getIsPlaying() {
                    return isPlaying;
                }

                public void setIsPlaying(int isPlaying) {
                    this.isPlaying = isPlaying;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getVideoId() {
                    return videoId;
                }

                public void setVideoId(int videoId) {
                    this.videoId = videoId;
                }

                public int getVideoType() {
                    return videoType;
                }

                public void setVideoType(int videoType) {
                    this.videoType = videoType;
                }

                /**
                 * Leaves strings and the list null, ints 0 and booleans false, for callers that
                 * fill a lesson through setters.
                 */
                public LessionsDetailForAppBean() {
                }

                /**
                 * Mirror of writeToParcel: a byte, four strings, the definition list, two strings,
                 * two ints, a string, an int, a byte and three ints, in exactly that order.
                 */
                protected LessionsDetailForAppBean(android.os.Parcel in) {
                    // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
                    cache = in.readByte() != 0;
                    canSee = in.readString();
                    ccVideoId = in.readString();
                    courseImg = in.readString();
                    courseName = in.readString();
                    // Each element is rebuilt by Definition's own CREATOR, so Definition's write
                    // and read order must match as well.
                    definition = in.createTypedArrayList(ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition.CREATOR);
                    duration = in.readString();
                    hasSee = in.readString();
                    id = in.readInt();
                    isPlaying = in.readInt();
                    name = in.readString();
                    position = in.readInt();
                    select = in.readByte() != 0;
                    type = in.readInt();
                    videoId = in.readInt();
                    videoType = in.readInt();
                }

                /**
                 * 0 means the parcel holds no file descriptors.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * flags is ignored, so the output is the same for every call. Example: cache true
                 * writes byte 1 and select false writes byte 0, which the constructor reads back
                 * as true and false.
                 */
                @Override
                public void writeToParcel(android.os.Parcel dest, int flags) {
                    dest.writeByte((byte) (cache ? 1 : 0));
                    dest.writeString(canSee);
                    dest.writeString(ccVideoId);
                    dest.writeString(courseImg);
                    dest.writeString(courseName);
                    dest.writeTypedList(definition);
                    dest.writeString(duration);
                    dest.writeString(hasSee);
                    dest.writeInt(id);
                    dest.writeInt(isPlaying);
                    dest.writeString(name);
                    dest.writeInt(position);
                    dest.writeByte((byte) (select ? 1 : 0));
                    dest.writeInt(type);
                    dest.writeInt(videoId);
                    dest.writeInt(videoType);
                }

                /**
                 * Android finds this field by its exact name CREATOR when it unparcels a lesson,
                 * so it must stay public, static and so named; newArray supports typed arrays of
                 * lessons.
                 */
                public static final Creator<LessionsDetailForAppBean> CREATOR = new Creator<LessionsDetailForAppBean>() {
                    @Override
                    public LessionsDetailForAppBean createFromParcel(android.os.Parcel in) {
                        return new LessionsDetailForAppBean(in);
                    }

                    @Override
                    public LessionsDetailForAppBean[] newArray(int size) {
                        return new LessionsDetailForAppBean[size];
                    }
                };

                /**
                 * One quality option for a lesson: a level and a file size, read-only after
                 * creation and parcelled as an int followed by a long.
                 */
                public static class Definition implements android.os.Parcelable {
                    private int definitionlevel;
                    private long filesize;

                    public int getDefinitionlevel() {
                        return definitionlevel;
                    }

                    public long getFilesize() {
                        return filesize;
                    }

                    public Definition() {
                    }

                    /**
                     * Reads the int and then the long, the order writeToParcel uses; swapping
                     * either side would misread both values.
                     */
                    protected Definition(android.os.Parcel in) {
                        definitionlevel = in.readInt();
                        filesize = in.readLong();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(android.os.Parcel dest, int flags) {
                        dest.writeInt(definitionlevel);
                        dest.writeLong(filesize);
                    }

                    /**
                     * Used by the lesson's Parcel constructor to rebuild each element of the
                     * definition list.
                     */
                    public static final Creator<Definition> CREATOR = new Creator<Definition>() {
                        @Override
                        public Definition createFromParcel(android.os.Parcel in) {
                            return new Definition(in);
                        }

                        @Override
                        public Definition[] newArray(int size) {
                            return new Definition[size];
                        }
                    };
                }
            }
        }
    }
}
