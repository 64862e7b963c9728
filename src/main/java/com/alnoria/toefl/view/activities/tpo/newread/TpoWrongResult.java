/*
 * Plain data holder pairing per-section answers, keyed by section_number, with a content string.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import java.util.List;

public class TpoWrongResult {
    public List<TpoResultsEntity> tpo_results;
    public String content;

    public static class TpoResultsEntity {
        public int section_number;
        public String answer;
    }
}
