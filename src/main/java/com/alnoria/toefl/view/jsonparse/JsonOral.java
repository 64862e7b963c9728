/*
 * Turns a JSON response string into a SpeakingQuestions entity for one speaking item. parseOral
 * copies fields from the nested result object only when the top-level status is 0. Any parse
 * failure is printed and swallowed. Callers therefore always get a non-null object, and fields
 * that were not reached keep whatever the constructor gave them.
 */
package com.alnoria.toefl.view.jsonparse;

import com.alnoria.toefl.entity.SpeakingQuestions;

import org.json.JSONObject;

public class JsonOral {

    private static String TAG = "JsonOral";

    /**
     * 获取口语的试题
     *
     * @param content
     * @return
     */
    public static SpeakingQuestions parseOral(String content) {
        SpeakingQuestions speakingQuestions = new SpeakingQuestions();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt returns 0 when "status" is missing, so a response without a status key is
            // handled like a successful one.
            int status = jsonObject.optInt("status");
            if (status == 0) {
                // getJSONObject throws when "result" is absent or not an object, which jumps to
                // the catch and leaves every field unset.
                JSONObject object = jsonObject.getJSONObject("result");
                // optString yields an empty string for missing keys, so absent fields become ""
                // rather than null.
                speakingQuestions.setContent(object.optString("content"));
                speakingQuestions.setSequence_number(object.optString("question_sequence_number"));
                speakingQuestions.setType(object.optString("type"));
                speakingQuestions.setAudioUrl(object.optString("audio_url"));
                speakingQuestions.setId(object.optString("question_id"));

                speakingQuestions.setAnalysis(object.optString("analysis"));
                speakingQuestions.setMaterial(object.optString("material"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speakingQuestions;
    }
}
