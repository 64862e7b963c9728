/*
 * Carries one unit's group name, rate, sequence number and spent time as plain values. Every
 * accessor is synchronized on the instance, so a value written on one thread is visible to
 * another, though a read followed by a write across two calls is not atomic.
 */
package com.alnoria.toefl.entity;

public class TporeadRepeatUnit {
	
	private String group_name;
	private String rate;
	private int sequence_number;
    
	private int spend_time;

	public synchronized String getGroup_name() {
		return group_name;
	}

	public synchronized void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public synchronized String getRate() {
		return rate;
	}

	public synchronized void setRate(String rate) {
		this.rate = rate;
	}

	public synchronized int getSpend_time() {
		return spend_time;
	}

	public synchronized void setSpend_time(int spend_time) {
		this.spend_time = spend_time;
	}

	public synchronized int getSequence_number() {
		return sequence_number;
	}

	public synchronized void setSequence_number(int sequence_number) {
		this.sequence_number = sequence_number;
	}
	
	
	
	
}
