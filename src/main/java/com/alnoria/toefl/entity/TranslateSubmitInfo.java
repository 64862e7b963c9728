/*
 * Gathers the values sent after an exercise: group and plan-day ids, an exercise id, start and end
 * times as strings, an average speed and the list of TranslateAnswer results. Gson writes the
 * exercise_id field under the JSON name exerciseId, so renaming the Java field leaves the wire
 * name unchanged.
 */
package com.alnoria.toefl.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslateSubmitInfo {
	private int groupId;

	/**
	 * The annotation fixes the JSON key; getCustom_exercise_id and setCustom_exercise_id read and
	 * write this field.
	 */
	@SerializedName("exerciseId")
	private int exercise_id;
	private int history_exercise_id;
	private int live_exercise_id;

	/**
	 * Both times are kept as strings in whatever format the caller wrote; nothing here parses or
	 * orders them.
	 */
	private String endTime;
	private String startTime;
	private double avgSpeed;

	private List<TranslateAnswer> results;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public List<TranslateAnswer> getResults() {
		return results;
	}

	public void setResults(List<TranslateAnswer> results) {
		this.results = results;
	}

    public int getCustom_exercise_id() {
		return exercise_id;
	}

	public void setCustom_exercise_id(int custom_exercise_id) {
		this.exercise_id = custom_exercise_id;
	}

	public int getHistory_exercise_id() {
		return history_exercise_id;
	}

	public void setHistory_exercise_id(int history_exercise_id) {
		this.exercise_id = history_exercise_id;
	}

	public int getLive_exercise_id() {
		return live_exercise_id;
	}

	public void setLive_exercise_id(int live_exercise_id) {
		this.exercise_id = live_exercise_id;
	}




	public int getPlanDayId() {
		return planDayId;
	}

	public void setPlanDayId(int planDayId) {
		this.planDayId = planDayId;
	}

	/**
	 * Declared after its accessors; where a field sits in the class has no effect on how it is
	 * accessed.
	 */
	private int planDayId;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
}
