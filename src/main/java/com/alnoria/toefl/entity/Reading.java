/*
 * Plain data bean for a reading exercise. It holds a title, several lists of text and keywords,
 * the questions as a list of choice interactions plus one gap-match interaction, and their
 * response declarations, prompts and question types. Every accessor only reads or replaces a field
 * reference, so lists passed in are shared, not copied. Nothing checks that the lists agree in
 * length. Only the sources accessors are synchronized; the other fields get no locking.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class Reading {
	private String title;
	private List<String> enTexts;
	private List<String> cnTexts;
	/**
	 * Nothing here ties these integers to positions in enTexts or cnTexts; any such link is up to
	 * the caller.
	 */
	private List<Integer> paragraphIndexs;
	private List<String> prompt;
	private List<ChoiceInteraction> choiceInteractions;
	/**
	 * A single object, unlike the list of choice interactions, so one reading holds at most one
	 * gap-match interaction.
	 */
	private GapMatchInteraction gapMatchInteraction;
	private List<ResponseDeclaration> responseDeclarations;
	private List<String> p;
	private List<String> sources;
	private List<String> insert_tag;
	private List<String> paragraphKeyWords;
	private List<String> questionTypes;
	public List<String> getPrompt() {
		return prompt;
	}
	public void setPrompt(List<String> prompt) {
		this.prompt = prompt;
	}

	public GapMatchInteraction getGapMatchInteraction() {
		return gapMatchInteraction;
	}
	public void setGapMatchInteraction(GapMatchInteraction gapMatchInteraction) {
		this.gapMatchInteraction = gapMatchInteraction;
	}
	public List<ResponseDeclaration> getResponseDeclarations() {
		return responseDeclarations;
	}
	public void setResponseDeclarations(List<ResponseDeclaration> responseDeclarations) {
		this.responseDeclarations = responseDeclarations;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<String> getEnTexts() {
		return enTexts;
	}
	public void setEnTexts(List<String> enTexts) {
		this.enTexts = enTexts;
	}
	public List<String> getCnTexts() {
		return cnTexts;
	}
	public void setCnTexts(List<String> cnTexts) {
		this.cnTexts = cnTexts;
	}
	public List<Integer> getParagraphIndexs() {
		return paragraphIndexs;
	}
	public void setParagraphIndexs(List<Integer> paragraphIndexs) {
		this.paragraphIndexs = paragraphIndexs;
	}
	public List<ChoiceInteraction> getChoiceInteractions() {
		return choiceInteractions;
	}
	public void setChoiceInteractions(List<ChoiceInteraction> choiceInteractions) {
		this.choiceInteractions = choiceInteractions;
	}
	public List<String> getP() {
		return p;
	}
	public void setP(List<String> p) {
		this.p = p;
	}
	/**
	 * Locks on this object, which covers only the swap of the list reference, not changes to the
	 * list's contents, and the unsynchronized accessors never take this lock.
	 */
	public synchronized List<String> getSources() {
		return sources;
	}
	public synchronized void setSources(List<String> sources) {
		this.sources = sources;
	}
	public List<String> getInsert_tag() {
		return insert_tag;
	}
	public void setInsert_tag(List<String> insert_tag) {
		this.insert_tag = insert_tag;
	}
	public List<String> getParagraphKeyWords() {
		return paragraphKeyWords;
	}
	public void setParagraphKeyWords(List<String> paragraphKeyWords) {
		this.paragraphKeyWords = paragraphKeyWords;
	}
	public List<String> getQuestionTypes() {
		return questionTypes;
	}
	public void setQuestionTypes(List<String> questionTypes) {
		this.questionTypes = questionTypes;
	}
	
	

}
