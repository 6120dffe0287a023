package com.garlario.parent.api;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PageBeanRequest<T extends Serializable> extends BeanRequest<T> {

	public PageBeanRequest(String path, VolleyResponseAdapter<T> vrl) {
		super(path, vrl, Method.GET);
	}

	@Override
	protected T parse(String content) {
		Type genType = mResponseAdapter.getClass().getGenericSuperclass();
		Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

		Type listType = new TypeToken<ArrayList<T>>(){}.getType();
		return gson.fromJson(content, type);
	}

}
