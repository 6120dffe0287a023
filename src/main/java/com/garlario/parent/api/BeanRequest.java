/*
 * Base request to the backend: the constructor fixes the URL and Gson, addParam or setBean fill
 * the body before queuing, and Volley calls the overrides on its own thread. The adapter is also
 * Volley's error listener, so success and failure both reach it.
 */
package com.garlario.parent.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley request on a path relative to the host URL. Parameters go as a form body, or as a JSON
 * object for the "json" content type; the reply is parsed with Gson into the listener's type
 * argument and handed to the listener.
 */
public class BeanRequest<T extends Serializable> extends Request<T> {

	private static final String JSON = "json";

	protected Gson gson;
	protected VolleyResponseAdapter<T> mResponseAdapter;

	private final String mContentType;
	/**
	 * Keeps addParam order in the form and JSON bodies; a repeated key keeps its first place and
	 * takes the last value.
	 */
	private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();
	private String mBody;

	public BeanRequest(String path, VolleyResponseAdapter<T> adapter) {
		this(path, adapter, Method.GET);
	}

	public BeanRequest(String path, VolleyResponseAdapter<T> adapter, int method) {
		this(path, adapter, method, "x-www-form-urlencoded");
	}

	public BeanRequest(String path, VolleyResponseAdapter<T> adapter, int method, String contentType) {
		// The host is read once, when the request is built; path "api/x" is appended right after
		// the base's trailing slash.
		super(method, AppConfig.getHostUrl() + path, adapter);
		mResponseAdapter = adapter;
		mContentType = contentType;
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
	}

	public void addParam(String key, Object value) {
		mParams.put(key, value);
	}

	public void setBean(Serializable bean) {
		mBody = gson.toJson(bean);
	}

	/**
	 * The device, version and bearer-token headers that every call to the backend carries.
	 */
	static Map<String, String> clientHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-device-family", "Android");
		headers.put("x-client-version", AppContext.getInstance().getVersionCode());
		UserBean user = AppContext.getInstance().getLoggedUser();
		// With no logged user or no token the request goes without an Authorization header.
		if (user != null && user.getAccess_token() != null) {
			headers.put("Authorization", "Bearer " + user.getAccess_token());
		}
		return headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return clientHeaders();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : mParams.entrySet()) {
			// Form mode: null becomes an empty string and other values their String.valueOf text,
			// so an Integer 5 is sent as "5".
			params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return params;
	}

	@Override
	public String getBodyContentType() {
		if (mBody != null || JSON.equals(mContentType)) {
			return "application/json; charset=utf-8";
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mBody != null) {
			return mBody.getBytes(StandardCharsets.UTF_8);
		}
		if (JSON.equals(mContentType)) {
			return gson.toJson(mParams).getBytes(StandardCharsets.UTF_8);
		}
		return super.getBody();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, StandardCharsets.UTF_8);
			// The raw text passes through the adapter's processResultStatus first, and only what
			// that returns is parsed; anything thrown on the way, Gson errors included, reaches
			// the adapter as a ParseError.
			T result = parse(mResponseAdapter.processResultStatus(body));
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@SuppressWarnings("unchecked")
	protected T parse(String json) {
		// The target type is the first type argument of the adapter class's direct superclass, so
		// the adapter must be a subclass such as an anonymous VolleyResponseAdapter<UserBean>;
		// otherwise the cast fails into a ParseError.
		Type type = ((ParameterizedType) mResponseAdapter.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		// String targets get the text unchanged instead of going through Gson.
		if (type == String.class) {
			return (T) json;
		}
		return gson.fromJson(json, type);
	}

	@Override
	protected void deliverResponse(T response) {
		mResponseAdapter.onResponse(response);
	}
}
