/*
 * A mutable data holder for one timeline entry: a date, title and text, each with optional size,
 * font, colour and gravity, plus two image URLs, an expand/contract flag and a list of nested
 * entries of the same type. The image getters fall back to each other, so either image URL alone
 * serves both.
 */
package com.ixtalin.model;

import java.util.List;

public class TimeFrame {

	private String title;
	private String text;
	private String date;
	/**
	 * Sizes, fonts, colours and gravities are boxed or reference types that stay null until their
	 * setters run; no constructor fills them.
	 */
	private Float dateSize;
	private Float titleSize;
	private Float textSize;
	private String dateFont;
	private String textFont;
	private String titleFont;
	private String imageUrl;
	private String imageSmallUrl;
	private String dateColor;
	private String textColor;
	private String titleColor;
	private Integer dateGravity;
	private Integer titleGravity;
	private Integer textGravity;
	/**
	 * Nested entries make each frame a tree node; this is null until setChildTimeFrame is called,
	 * and the getter hands back the stored list itself.
	 */
	private List<TimeFrame> childTimeFrame;
	/**
	 * As a primitive this defaults to false.
	 */
	private boolean allowExtendContraction;

	public void setTitleGravity(Integer titleGravity) {
		this.titleGravity = titleGravity;
	}

	public void setTextGravity(Integer textGravity) {
		this.textGravity = textGravity;
	}

	public void setDateGravity(Integer dateGravity) {
		this.dateGravity = dateGravity;
	}

	public Integer getTextGravity() {
		return textGravity;
	}

	public Integer getTitleGravity() {
		return titleGravity;
	}

	public Integer getDateGravity() {
		return dateGravity;
	}

	/**
	 * Leaves date, title and text null, whereas the other constructors set missing title and text
	 * to empty strings.
	 */
	public TimeFrame() {

	}

	/**
	 * Chains through the three-argument constructor with "" for both title and text.
	 */
	public TimeFrame(String date) {
		this(date, "", "");
	}

	public TimeFrame(String date, String title) {
		this(date, title, "");

	}

	public TimeFrame(String date, String title, String text) {

		this.date = date;
		this.title = title;
		this.text = text;

	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}

	public Float getDateSize() {
		return dateSize;
	}

	public Float getTitleSize() {
		return titleSize;
	}

	public Float getTextSize() {
		return textSize;
	}

	public String getDateFont() {
		return dateFont;
	}

	public String getTextFont() {
		return textFont;
	}

	public String getTitleFont() {
		return titleFont;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateFont(String dateFont) {
		this.dateFont = dateFont;
	}

	public void setDateSize(Float dateSize) {
		this.dateSize = dateSize;
	}

	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	public void setTextSize(Float textSize) {
		this.textSize = textSize;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
	}

	public void setTitleSize(Float titleSize) {
		this.titleSize = titleSize;
	}

	public List<TimeFrame> getChildTimeFrame() {
		return childTimeFrame;
	}

	public void setAllowExtendContraction(boolean allowExtendContraction) {
		this.allowExtendContraction = allowExtendContraction;
	}
	public boolean getAllowExtendContraction(){
		return this.allowExtendContraction;
	}

	public void setChildTimeFrame(List<TimeFrame> childTimeFrame) {
		this.childTimeFrame = childTimeFrame;
	}

	/**
	 * Stores the raw value, but getImageUrl may return a different value because of its fallback.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns imageUrl unless it is null or empty, otherwise imageSmallUrl; for example imageUrl
	 * "" and imageSmallUrl "s.png" gives "s.png", and both null gives null.
	 */
	public String getImageUrl() {
		return this.imageUrl != null && this.imageUrl.equals("") == false ? this.imageUrl : this.imageSmallUrl;
	}

	/**
	 * Mirrors getImageUrl with the roles swapped, so with only imageUrl set both getters return
	 * it.
	 */
	public String getImageSmallUrl() {
		return this.imageSmallUrl != null && this.imageSmallUrl.equals("") == false ? this.imageSmallUrl : this.imageUrl;
	}
	
	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getDateColor() {
		return dateColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setDateColor(String dateColor) {
		this.dateColor = dateColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

}
