/*
 * Read-only bean Gson fills by capitalised key; Date is a String field, so BeanRequest's Date
 * adapter never touches it and the text stays as sent.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One entry of the child's growth timeline, as the backend sends it. Imageurl is the full picture;
 * the screen derives the small one from it.
 */
public class TimeLineBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Date;
	private String Head;
	private String Text;
	private String Imageurl;

	public String getDate() {
		return Date;
	}

	public String getHead() {
		return Head;
	}

	public String getText() {
		return Text;
	}

	public String getImageurl() {
		return Imageurl;
	}
}
