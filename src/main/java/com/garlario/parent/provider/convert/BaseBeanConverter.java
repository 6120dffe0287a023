/*
 * Supplies the batch conversion that each converter inherits, turning an array of beans into
 * values by calling the subclass's single-bean convertFromBean.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;

/**
 * @Title BaseBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储转换器
 */
public abstract class BaseBeanConverter<T> implements BeanConverter<T> {

	@Override
	public ContentValues[] convertFromBeans(T... beans) {
		// Output keeps the input order and length; zero beans give an empty array.
		ContentValues[] values = new ContentValues[beans.length];
		for (int i = 0; i < beans.length; i++) {
			values[i] = convertFromBean(beans[i]);
		}
		return values;
	}

}
