/*
 * Read-only bean that Gson fills by field name, so the capitalised names must match the backend's
 * keys; it has no setters, and absent keys leave null.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * The kindergarten of the logged student, as the backend sends it; Picture holds the picture URLs
 * separated by commas.
 */
public class KGBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Name;
	private String Description;
	private String Picture;

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public String getPicture() {
		return Picture;
	}
}
