/*
 * Gson-filled pair; Count is a boxed Integer, so it is null when the key is absent and unboxing it
 * then throws.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * One kind of star with the number of it the child got this semester, as the backend sends it.
 */
public class StarWithCountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private StarBean Star;
	private Integer Count;

	public StarBean getStar() {
		return Star;
	}

	public Integer getCount() {
		return Count;
	}
}
