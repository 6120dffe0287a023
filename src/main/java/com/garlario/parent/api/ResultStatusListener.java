/*
 * Pass-through hook whose process returns the response text unchanged.
 */
package com.garlario.parent.api;

import com.android.volley.VolleyError;

public class ResultStatusListener {
	
	public String process(String response)throws VolleyError{
		return response;
	}
}
