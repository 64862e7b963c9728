/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.alnoria.toefl.module.newhome.model;

public class LabelResp {
}
