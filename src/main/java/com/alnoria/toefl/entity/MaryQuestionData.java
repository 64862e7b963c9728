package com.alnoria.toefl.entity;

import java.io.Serializable;

/**
 * 玛丽题库的一条数据（目前调用方只把它当作列表元素的类型使用）。
 */
public class MaryQuestionData implements Serializable {
}
