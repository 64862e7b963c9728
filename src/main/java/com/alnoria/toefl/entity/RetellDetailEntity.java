package com.alnoria.toefl.entity;

/**
 * One row of a read-after report (ReadAfterReportActivity keeps a list of them; the rows it shows
 * come from ReadAfterSubmitEntity.resultMessages).
 */
public class RetellDetailEntity {
}
