/*
 * Plain data holder for a Rong user's ID and token and the details of the linked teacher: ID, user
 * name, nickname, avatar, gender, phone and email. It extends ApiResponse, so it travels as an API
 * response. PersonalCenterPresenterImpl casts the data of a successful type 511 Event to this
 * class. Each field has a matching getter and setter that store and return the value with no
 * checks or conversion.
 */
package com.alnoria.toefl.module.personal.model;

import com.alnoria.toefl.api.ApiResponse;

/**
 * 获取融云用户信息
 */
public class RongUserInfo extends ApiResponse{

	private String rongUserId; //融云用户ID
	private String rongUserToken; //融云用户Token
	private String rongTeacherId; //讲师ID
	private String teacherUsername;//讲师用户名
	private String teacherNickname; //讲师昵称
	private String teacherAvatar; //讲师头像
	
	/**
	 * A primitive int, so an unset gender reads as 0, while the String fields below and above read
	 * as null until set.
	 */
	private int teacherGender; //讲师性别
	private String teacherPhone; //讲师手机号
	private String teacherEmail; //讲师邮箱地址
	
	/**
	 * Every getter returns the stored reference as is, so any field the response never filled
	 * comes back null.
	 */
	public String getRongUserId() {
		return rongUserId;
	}
	public void setRongUserId(String rongUserId) {
		this.rongUserId = rongUserId;
	}
	public String getRongUserToken() {
		return rongUserToken;
	}
	public void setRongUserToken(String rongUserToken) {
		this.rongUserToken = rongUserToken;
	}
	public String getRongTeacherId() {
		return rongTeacherId;
	}
	public void setRongTeacherId(String rongTeacherId) {
		this.rongTeacherId = rongTeacherId;
	}
	public String getTeacherUsername() {
		return teacherUsername;
	}
	public void setTeacherUsername(String teacherUsername) {
		this.teacherUsername = teacherUsername;
	}
	public String getTeacherNickname() {
		return teacherNickname;
	}
	public void setTeacherNickname(String teacherNickname) {
		this.teacherNickname = teacherNickname;
	}
	public String getTeacherAvatar() {
		return teacherAvatar;
	}
	public void setTeacherAvatar(String teacherAvatar) {
		this.teacherAvatar = teacherAvatar;
	}
	public int getTeacherGender() {
		return teacherGender;
	}
	public void setTeacherGender(int teacherGender) {
		this.teacherGender = teacherGender;
	}
	public String getTeacherPhone() {
		return teacherPhone;
	}
	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}
	public String getTeacherEmail() {
		return teacherEmail;
	}
	public void setTeacherEmail(String teacherEmail) {
		this.teacherEmail = teacherEmail;
	}
	
	
}
