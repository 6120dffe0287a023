/*
 * Sends a POST whose body is a multipart form holding an optional JSON text part and one or more
 * file parts, then delivers the first line of the reply to a listener. Callers build it with one
 * file or a file array and may call setBean. Volley then calls getHeaders, getBody and
 * getBodyContentType, which share the entity field. On failure, deliverError keeps the original
 * error so getErrorMessage can take a message from a 403 body.
 */
package com.garlario.parent.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.garlario.parent.AppContext;
import com.garlario.parent.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartRequest extends Request<String> {
	private static final String FILE_PART_NAME = "file";
	private static final String STRING_PART_NAME = "text";
	private static final String PARAM_DEVICES_FAMILY = "x-device-family";
	private static final String PARAM_VERSION_CODE = "x-client-version";
	public static final String PARAM_ACESS_TOKEN = "Authorization";
	/**
	 * getBody fills and writes this entity and getBodyContentType reports its type, so both
	 * describe the same boundary.
	 */
	private MultipartEntity entity = new MultipartEntity();

	private final Response.Listener<String> mListener;
	private File mFilePart;
	private File[] mFileParts;
	private final String mStringPart;
	private VolleyError error;
	protected String mRequestBody;

	protected String mRequestKey;

	int SOCKET_TIMEOUT = 50000;

	protected Gson gson;

	/**
	 * Volley reads the policy through this method, so this one applies: 50000 ms timeout, no
	 * retries and backoff multiplier 1.
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		return new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);
	}

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, File file, String tag) {
		super(Method.POST, url, errorListener);
		super.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The same Gson later turns the bean from setBean into JSON.
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
		gson = gsonb.create();

		mListener = listener;
		mFilePart = file;
		mStringPart = tag;
	}

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, File[] files, String tag) {
		super(Method.POST, url, errorListener);
		super.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
		gson = gsonb.create();

		mListener = listener;
		mFileParts = files;
		mStringPart = tag;
	}

	/**
	 * The JSON part is added under mRequestKey only when setBean produced a non-empty body. Each
	 * file is then added under the part name file, so a request with neither has no parts.
	 */
	private void buildMultipartEntity() {
		if (mRequestBody != null && !mRequestBody.equals("")) {
			try {
				entity.addPart(
						mRequestKey,
						new StringBody(mRequestBody, Charset.forName("utf-8")));
			} catch (UnsupportedEncodingException e) {
				VolleyLog.e("UnsupportedEncodingException");
			}
		}
		if (mFilePart != null) {
			entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));
		}
		if (mFileParts != null) {
			for (File file : mFileParts) {
				entity.addPart(FILE_PART_NAME, new FileBody(file));
			}
		}
	}

	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		super.getHeaders();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(PARAM_DEVICES_FAMILY, "Android");
		headers.put(PARAM_VERSION_CODE, AppContext.getInstance()
				.getVersionCode());
		// 添加用户认证信息
		UserBean user = AppContext.getInstance().getLoggedUser();
		if (user != null) {
			headers.put(PARAM_ACESS_TOKEN, "Bearer " + user.getAccess_token());
		}
		return headers;
	}

	/**
	 * Must run before Volley asks for the body, because getBody reads mRequestKey and
	 * mRequestBody.
	 */
	public void setBean(String key, Serializable bean) {
		mRequestKey = key;
		mRequestBody = gson.toJson(bean);

	}

	public void setBean(Serializable bean) {
		setBean("body", bean);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The entity is filled here rather than in a constructor, so a setBean call made after
		// construction is still included.
		buildMultipartEntity();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
			// Volley's getBody may only throw AuthFailureError, so the IOException is wrapped in
			// one.
			throw new AuthFailureError(e.getMessage(), e);
		}
		return bos.toByteArray();
	}

	/**
	 * Only the first UTF-8 line of the reply is delivered. An empty reply gives null, since
	 * readLine returns null at end of stream. Uploaded remains only if reading throws.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = "Uploaded";
		try {
			final InputStream bais = new ByteArrayInputStream(response.data);
			final InputStreamReader inr = new InputStreamReader(bais, "UTF-8");
			final BufferedReader bur = new BufferedReader(inr);
			parsed = bur.readLine();
			bur.close();
			inr.close();
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Response.success(parsed, getCacheEntry());
	}

	/**
	 * The listener receives a plain VolleyError carrying only the message, without networkResponse
	 * or the original subclass.
	 */
	@Override
	public void deliverError(VolleyError error) {
		this.error = error;
		super.deliverError(new VolleyError(getErrorMessage()));
	}

	/**
	 * For a 403, the body text is used, or its JSON Message field if it has one; a 403 body of
	 * {"Message":"Denied"} gives Denied. A null networkResponse throws inside the outer try and is
	 * only printed. In that case, for other codes, or for an empty result, the original error's
	 * message is returned.
	 */
	public String getErrorMessage() {
		String info = null;
		try {
			if (403 == error.networkResponse.statusCode) {
				info = new String(error.networkResponse.data);
				try {
					JSONObject jo = new JSONObject(info);
					info = "" + jo.getString("Message");
				} catch (JSONException e) {
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null || info.equals("")) {
			info = error.getMessage();
		}
		return info;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
