/*
 * Session bean: Gson fills it from the token reply, then it is stored whole through AppContext and
 * read back for the bearer header.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * The token reply of the backend, plus the guardian id and the login time that the app sets.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	/**
	 * Primitive longs, so both read 0 when not set.
	 */
	private long expires_in;
	private long login_time;
	/**
	 * Boxed, so null until set.
	 */
	private Integer Id;
	private String Kindergarten;

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public long getLogin_time() {
		return login_time;
	}

	public void setLogin_time(long login_time) {
		this.login_time = login_time;
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getKindergarten() {
		return Kindergarten;
	}
}
