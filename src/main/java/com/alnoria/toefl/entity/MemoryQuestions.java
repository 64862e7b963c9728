/*
 * Wraps the memory question list together with the id of the question the learner is currently on.
 */
package com.alnoria.toefl.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 获取过目不忘题目列表
 */
public class MemoryQuestions {
	private int current_question_id;
	/**
	 * Starts as an empty list, so reading it before any set yields no items rather than null.
	 */
	private List<MemoryQuestionInfo> reproduction_questions = new ArrayList<>();

	public List<MemoryQuestionInfo> getReproduction_questions() {
		return reproduction_questions;
	}

	public void setReproduction_questions(List<MemoryQuestionInfo> reproduction_questions) {
		this.reproduction_questions = reproduction_questions;
	}

	public int getCurrent_question_id() {
		return current_question_id;
	}

	public void setCurrent_question_id(int current_question_id) {
		this.current_question_id = current_question_id;
	}
}
