/*
 * Receives Volley's success and error callbacks and turns them into onSuccess, onFailure and
 * onComplete, which subclasses override. An error is reduced to a status code string and a detail
 * message. onComplete runs last on both paths.
 */
package com.garlario.parent.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garlario.parent.AppContext;
import com.garlario.parent.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VolleyResponseAdapter<T extends Serializable> implements
		Response.Listener<T>, Response.ErrorListener {

	private boolean mDebug = false;

	private Context mContext;
	private ResultStatusListener mResultStatusListener;

	public VolleyResponseAdapter(Context context) {
		this.mContext = context;
		mResultStatusListener = new ResultStatusListener();
	}

	public String processResultStatus(String response) throws VolleyError {
		return mResultStatusListener.process(response);
	}

	/**
	 * The detail is chosen in this order: a no-network message unless suppressNetworkWarning
	 * returns true, then a timeout message, then the error's own message.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

		String detail = null;
		String statusCode;
		// 网络未连接提示
		if (!AppContext.getInstance().isNetworkConnected()
				&& !suppressNetworkWarning()) {
			detail = "当前网络不可用，请检查网络设置";
		} else if (error instanceof TimeoutError) {
			detail = "网络不给力,请求超时了 :( ";
		} else {
			detail = error.getMessage();
		}
		if (!StringUtils.isEmpty(detail)) {
		}
		// Only with no detail and a response present does statusCode become the HTTP code, such as
		// 500. In that case detail becomes the body or its JSON Message field. Otherwise
		// statusCode repeats the detail text.
		if (detail == null && error.networkResponse != null) {
			statusCode = String.valueOf(error.networkResponse.statusCode);
			detail = new String(error.networkResponse.data);
			try {
				JSONObject jo = new JSONObject(detail);
				detail = "" + jo.getString("Message");
			} catch (JSONException e) {
			}
		} else {
			statusCode = detail;
		}

		onFailure(statusCode);
		onFailure(statusCode, detail);

		onComplete();
	}

	protected boolean suppressNetworkWarning() {
		return false;
	}

	public abstract void onSuccess(T bean);

	@Override
	public void onResponse(T response) {
		onSuccess(response);
		onComplete();
	}

	public void onFailure(String error) {

	}

	public void onFailure(String statusCode, String error) {

	}

	public void onComplete() {
	}

}
