/*
 * Read-only bean that Gson fills from one record; each field name is the lower-case JSON key, and
 * every measurement stays a string as sent, so nothing is converted or checked here.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One health record inside HealthBean's HealthData JSON.
 */
public class OneHealthBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String height;
	private String weight;
	private String leftvision;
	private String rightvision;

	public String getDate() {
		return date;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getLeftvision() {
		return leftvision;
	}

	public String getRightvision() {
		return rightvision;
	}
}
