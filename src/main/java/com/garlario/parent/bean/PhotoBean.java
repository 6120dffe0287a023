/*
 * Plain mutable holder with a getter and setter per field; callers set only the fields their use
 * needs, and unset ones stay null.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One picture as the full-screen viewer shows it (url, description, date), or a local file
 * (filepath) in the photo picker. Local only: it travels in Intent extras, so it is Serializable.
 */
public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String description;
	private String date;
	/**
	 * Set for picker entries that point at a local file; url covers remote pictures, and nothing
	 * here forces one or the other.
	 */
	private String filepath;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
