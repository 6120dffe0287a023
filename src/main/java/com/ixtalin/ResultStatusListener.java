/*
 * Passes the response string through unchanged; process is the hook a subclass can override.
 */
package com.ixtalin;

import com.android.volley.VolleyError;

/**
 * 参数处理基类
 */
public class ResultStatusListener {
	/**
	 * 根据返回参数进行错误判断返回
	 */
	public String process(String response) throws VolleyError
	{
		return response;
	};
}
