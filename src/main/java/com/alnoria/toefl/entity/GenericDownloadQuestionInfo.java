/*
 * Question info that redeclares getDownloadUrl from GenericQuestionInfo with the same signature.
 */
package com.alnoria.toefl.entity;

public interface GenericDownloadQuestionInfo extends GenericQuestionInfo {

    @Override
    String getDownloadUrl();
}
