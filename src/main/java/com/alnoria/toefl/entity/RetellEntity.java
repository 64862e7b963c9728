/*
 * Serializable bean for a retelling exercise unit. It holds audio urls, result messages, writing
 * items, the unit's sequence number, id and type, a today-task flag, local and zip file locations,
 * average speed, per-item count lists, dates, rate, level and a total size. Accessors only read or
 * replace fields. The count-list, group_level and avg_speed accessors are synchronized on the
 * instance and the rest are not, so the other fields get no locking from this class.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class RetellEntity implements Serializable {
	private List<String> url;
	/**
	 * Public as well as having a getter and setter, so it can be changed without going through
	 * them.
	 */
	public List<ResultMessages> resultMessages;
	private List<TpoWrite> tpoWrite;
	/**
	 * Kept as a string, not an int, so numeric comparison needs parsing first.
	 */
	private String group_sequence_number;//单元序号
	private int group_id;
	private int type;
	private boolean 	is_today_task;
	private String filePath;
	private String fileName;
	private String zip_url;
	private String avg_speed;
	/**
	 * errorNum, rightNum and halfNum are separate lists; nothing here checks that their lengths
	 * match.
	 */
	private List<Integer> errorNum;
	private List<Integer> rightNum;
	private List<Integer> halfNum;
	private List<Long> date;
	private String rate;
	private int group_level;
	private int totalSize;

	public String getFilePath() {
		return filePath;
	}
	public List<Long> getDate() {
		return date;
	}
	public void setDate(List<Long> date) {
		this.date = date;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getZip_url() {
		return zip_url;
	}
	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public String getGroup_sequence_number() {
		return group_sequence_number;
	}
	public void setGroup_sequence_number(String group_sequence_number) {
		this.group_sequence_number = group_sequence_number;
	}


	public List<String> getUrl() {
		return url;
	}
	/**
	 * The parameter is named urls but sets the url field, and the list is stored by reference.
	 */
	public void setUrl(List<String> urls) {
		this.url = urls;
	}
	
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public synchronized List<Integer> getErrorNum() {
		return errorNum;
	}
	public synchronized void setErrorNum(List<Integer> errorNum) {
		this.errorNum = errorNum;
	}
	public synchronized List<Integer> getRightNum() {
		return rightNum;
	}
	public synchronized void setRightNum(List<Integer> rightNum) {
		this.rightNum = rightNum;
	}
	public synchronized List<Integer> getHalfNum() {
		return halfNum;
	}
	public synchronized void setHalfNum(List<Integer> halfNum) {
		this.halfNum = halfNum;
	}
	public synchronized int getGroup_level() {
		return group_level;
	}
	public synchronized void setGroup_level(int group_level) {
		this.group_level = group_level;
	}
	public synchronized String getAvg_speed() {
		return avg_speed;
	}
	public synchronized void setAvg_speed(String avg_speed) {
		this.avg_speed = avg_speed;
	}
	public List<TpoWrite> getTpoWrite() {
		return tpoWrite;
	}
	public void setTpoWrite(List<TpoWrite> tpoWrite) {
		this.tpoWrite = tpoWrite;
	}

	/**
	 * Reads the same field as is_today_task below; both names return the one flag.
	 */
	public boolean isIs_today_task() {
		return is_today_task;
	}
	public void setIs_today_task(boolean is_today_task) {
		this.is_today_task = is_today_task;
	}
	
	public boolean is_today_task() {
		return is_today_task;
	}
	
	public List<ResultMessages> getResultMessages() {
		return resultMessages;
	}
	public void setResultMessages(List<ResultMessages> resultMessages) {
		this.resultMessages = resultMessages;
	}

	/**
	 * Set and read as given; nothing here relates it to the sizes of the lists.
	 */
	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
