/*
 * Holds one memory question with its text, translation and sentence list, and can rebuild the
 * English text from the sentences.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class SaveScoreMemoryQuestionDetail {
    
    public String content;                  //正文
    public String contentCh;                    //中文译文
    public int questionId;
    public int questionNumber;              //题号
    public List<SaveScoreMemoryQuestionPassageInfo> sampleList;

    /**
     * Strips newlines from each sentence's en text and puts the divider only between items, so "A"
     * and "B\n" with divider " " give "A B". sampleList must be non-null; an empty list yields "".
     */
    public String getCompleteEnglishDocument(String divider) {
        StringBuilder result = new StringBuilder();
        boolean isFirst = true;
        for (SaveScoreMemoryQuestionPassageInfo passage : sampleList) {
            // 有些句子可能有回车
            String subSentence = passage.en.replace("\n", "");
            if (isFirst) {
                isFirst = false;
                result.append(subSentence);
            } else {
                result.append(divider + subSentence);
            }
        }
        return result.toString();
    }
}
