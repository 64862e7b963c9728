/*
 * Read-only, Serializable description of one listening-comprehension question: prompt, options,
 * audio links, one or more answer lists, analysis, paragraph reference, type and section number.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import java.util.List;

public class TpoQuestionOption implements java.io.Serializable {
    private String analysis;
    /**
     * Three answer lists are kept side by side; nothing in this class relates them to each other
     * or checks their lengths against option.
     */
    private List<String> answer;
    private List<String> answer1;
    private List<String> answer2;
    private List<String> audio;
    private String cardinality;
    private List<String> g_contents;
    private List<String> option;
    /**
     * The paragraph index arrives as a String, so the caller must parse it for any numeric use.
     */
    private String paragraph_index;
    private String paragraph_key_word;
    private String prompt;
    /**
     * A numeric type code, with a readable label held separately in question_type_content.
     */
    private int question_type;
    private String question_type_content;
    private String rehear_url;
    /**
     * Same name and type as QuestionResultsBean.section_number, whose comment counts questions
     * from 0.
     */
    private int section_number;

    public String getAnalysis() {
        return analysis;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public List<String> getAnswer1() {
        return answer1;
    }

    public List<String> getAnswer2() {
        return answer2;
    }

    public List<String> getAudio() {
        return audio;
    }

    public String getCardinality() {
        return cardinality;
    }

    public List<String> getG_contents() {
        return g_contents;
    }

    public List<String> getOption() {
        return option;
    }

    public String getParagraph_index() {
        return paragraph_index;
    }

    public String getParagraph_key_word() {
        return paragraph_key_word;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public String getQuestion_type_content() {
        return question_type_content;
    }

    public String getRehear_url() {
        return rehear_url;
    }

    public int getSection_number() {
        return section_number;
    }
}
