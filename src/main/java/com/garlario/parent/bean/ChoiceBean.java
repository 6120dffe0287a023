/*
 * Plain serializable holder for a choice's Id, SuerveyQuestionId, Choice text and SelectedCount,
 * with a getter and setter for each.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

public class ChoiceBean implements Serializable {

	private int Id;
	private int SuerveyQuestionId;
	private String Choice;
	/**
	 * All the numeric fields are int, so an unset value reads as 0 rather than null.
	 */
	private int SelectedCount;
	
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getSuerveyQuestionId() {
		return SuerveyQuestionId;
	}
	public void setSuerveyQuestionId(int suerveyQuestionId) {
		SuerveyQuestionId = suerveyQuestionId;
	}
	public String getChoice() {
		return Choice;
	}
	public void setChoice(String choice) {
		Choice = choice;
	}
	public int getSelectedCount() {
		return SelectedCount;
	}
	public void setSelectedCount(int selectedCount) {
		SelectedCount = selectedCount;
	}
	

}
