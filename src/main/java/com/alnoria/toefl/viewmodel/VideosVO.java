/*
 * One video entry of a plan day, holding ids, a type code, a display name, duration text, two
 * watch flags, a CC video id and a list of definition options. Every field is a plain getter and
 * setter pair with no validation. The definition entries reuse the nested Definition type from
 * VideoListDetailResp rather than a type of their own.
 */
package com.alnoria.toefl.viewmodel;

import com.alnoria.toefl.module.video.model.VideoListDetailResp;

import java.util.List;

/**
 * Gson-mapped model of one video of a plan day (PlanData.videosVO).
 */
public class VideosVO {
    private int id;
    private int type;//1 直播 2 回放
    private String name;
    private String duration;//时长
    /**
     * Unlike type, both watch flags are strings, so a check against them needs a string comparison
     * with "1", not an int comparison. A value of null means it was never set.
     */
    private String canSee;//"1" 可以观看
    private String hasSee;//"1" 已看过
    private int videoId;
    private int lessionId;
    private String ccVideoId;//CC视频id
    /**
     * Because the element type is shared, a definition list taken from a video-list response can
     * be stored here unchanged.
     */
    private List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition;//清晰度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCanSee() {
        return canSee;
    }

    public void setCanSee(String canSee) {
        this.canSee = canSee;
    }

    public String getHasSee() {
        return hasSee;
    }

    public void setHasSee(String hasSee) {
        this.hasSee = hasSee;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getLessionId() {
        return lessionId;
    }

    public void setLessionId(int lessionId) {
        this.lessionId = lessionId;
    }

    public String getCcVideoId() {
        return ccVideoId;
    }

    public void setCcVideoId(String ccVideoId) {
        this.ccVideoId = ccVideoId;
    }

    public List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> getDefinition() {
        return definition;
    }

    public void setDefinition(List<VideoListDetailResp.ResultsBean.ListVideoSectionsBean.LessionsDetailForAppBean.Definition> definition) {
        this.definition = definition;
    }
}
