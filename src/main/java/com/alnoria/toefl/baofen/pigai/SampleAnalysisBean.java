package com.alnoria.toefl.baofen.pigai;

public class SampleAnalysisBean {
    private String message;
    private ResultEntity result;
    private int status;

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultEntity {

        public static class SampleEntity {
        }
    }
}
