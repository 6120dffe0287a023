/*
 * Volley string request that swaps in the shared client headers, leaving method, URL and listeners
 * as Volley handles them.
 */
package com.garlario.parent.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley's string request with the backend's client and bearer-token headers.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Unlike BeanRequest, the URL is used as given, not prefixed with the host.
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return BeanRequest.clientHeaders();
	}
}
