package com.alnoria.toefl.module.pay.model;

public class AnalysisData {

    public static class AppSystemID {
    }
}
