package com.alnoria.toefl.entity;

/**
 * 听读、跟读题目信息的公共父类
 */

public class TpoRepeatUnitContent {}
