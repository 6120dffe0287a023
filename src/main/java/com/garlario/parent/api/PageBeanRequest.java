/*
 * Issues a GET and parses the reply with Gson into the type argument of the adapter's direct
 * generic superclass; an adapter written as new
 * VolleyResponseAdapter<ArrayList<ArticleBean>>(ctx){...} yields ArrayList<ArticleBean>.
 */
package com.garlario.parent.api;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PageBeanRequest<T extends Serializable> extends BeanRequest<T> {

	public PageBeanRequest(String path, VolleyResponseAdapter<T> vrl) {
		super(path, vrl, Method.GET);
	}

	@Override
	protected T parse(String content) {
		Type genType = mResponseAdapter.getClass().getGenericSuperclass();
		Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
		return gson.fromJson(content, type);
	}

}
