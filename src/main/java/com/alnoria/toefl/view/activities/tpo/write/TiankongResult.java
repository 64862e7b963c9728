/*
 * Holds the result of a submitted fill-in-the-blank unit. It is Serializable so it can travel as
 * the FROMDETAILCOMMIT intent extra, where loadData reads its rate, level, time, writeList and
 * next-unit fields.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.entity.TpoWrite;

import java.io.Serializable;

/**
 * 完型填空 提交以后返回的结果
 */
public class TiankongResult extends ApiResponse implements Serializable {

    public int group_level;
    public int next_question_id;
    public int next_question_status;
    public String next_zip_url;
    public String next_question_title;
    public String avg_speed;
    public boolean is_reward_coupon;
    public String rate;
    public TpoWrite[] writeList;
    public int next_sequence_number;


    private static final long serialVersionUID = 1L;

}
