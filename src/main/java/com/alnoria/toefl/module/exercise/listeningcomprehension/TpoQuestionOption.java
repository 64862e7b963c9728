package com.alnoria.toefl.module.exercise.listeningcomprehension;

import java.util.List;

public class TpoQuestionOption {
    private String analysis;
    private List<String> answer;
    private String cardinality;
    private List<String> g_contents;
    private List<String> option;
    private String prompt;
    private String rehear_url;
    private int section_number;

    public String getAnalysis() {
        return analysis;
    }

    public List<String> getAnswer() {
        return answer;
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

    public String getPrompt() {
        return prompt;
    }

    public String getRehear_url() {
        return rehear_url;
    }

    public int getSection_number() {
        return section_number;
    }
}
