/*
 * One passage of a text in English and Chinese, with the learner's answer and its position.
 */
package com.alnoria.toefl.entity;

/**
 * @desc 过目不忘精听资料
 */
public class MemoryPassageInfo {
	public String en;
	public String ch;
	public int id;
	public String rate;
	public String answer = ""; //学生的回答
	public int sequence_number = 0; //段落的序号，手工添加

}
