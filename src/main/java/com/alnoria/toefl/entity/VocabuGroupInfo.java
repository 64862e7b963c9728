/*
 * Data for one group: a numeric id, four values kept as strings (rate, sequence number, level and
 * average speed), and a flag for whether the group is today's task. Callers that need numbers must
 * parse the strings themselves, because nothing here converts them.
 */
package com.alnoria.toefl.entity;

public class VocabuGroupInfo {

	private static final String TAG = "VocabuGroupInfo";
	private int id;
	private String rate;
	private String sequence_number;
	private String group_level;
	private String avg_speed;
	private boolean is_today_task;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSequence_number() {
		return sequence_number;
	}

	public void setSequence_number(String sequence_number) {
		this.sequence_number = sequence_number;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRate() {
		return rate;
	}

	public String getGroup_level() {
		return group_level;
	}

	public void setGroup_level(String group_level) {
		this.group_level = group_level;
	}

	public String getAvg_speed() {
		return avg_speed;
	}

	public void setAvg_speed(String avg_speed) {
		this.avg_speed = avg_speed;
	}

	/**
	 * The is prefix appears twice because the field name already starts with is.
	 */
	public boolean isIs_today_task() {
		return is_today_task;
	}

	public void setIs_today_task(boolean is_today_task) {
		this.is_today_task = is_today_task;
	}

}
