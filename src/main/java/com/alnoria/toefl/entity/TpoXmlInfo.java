/*
 * Holds one question record that the Simple XML framework reads from XML, binding each annotated
 * field to the child element of the same name. Fields marked required = false may be absent and
 * then keep their Java defaults (null, or 0 for questionType), while the two element lists carry
 * no such flag and so must be present. The class is Serializable, so a parsed instance can be
 * passed whole between components.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class TpoXmlInfo implements Serializable{
	private static final String TAG = "TpoAnswer";
	@Element(required = false)
	private String questionId;
	@Element(required = false)
	private String audioUrl;
	/**
	 * Each list gathers the text of its repeated p_en entries in document order, and each list
	 * reads from its own wrapper element.
	 */
	@ElementList(entry = "p_en")
	private List<String> blockquoteMaterial;
	@ElementList(entry = "p_en")
	private List<String> blockquoteSample;

	@Element(required=false)
	private int questionType;
	

	@Override
	public String toString() {
		return "TpoXmlInfo [questionId=" + questionId + ", audioUrl=" + audioUrl + ", blockquoteMaterial=" + blockquoteMaterial + ", blockquoteSample=" + blockquoteSample + "]";
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public List<String> getBlockquoteMaterial() {
		return blockquoteMaterial;
	}

	public void setBlockquoteMaterial(List<String> blockquoteMaterial) {
		this.blockquoteMaterial = blockquoteMaterial;
	}

	public List<String> getBlockquoteSample() {
		return blockquoteSample;
	}

	public void setBlockquoteSample(List<String> blockquoteSample) {
		this.blockquoteSample = blockquoteSample;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

}
