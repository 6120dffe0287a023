/*
 * Gson adapter for Date fields, registered by BeanRequest, that tries a fixed list of formats in
 * turn.
 */
package com.garlario.parent.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the backend's timestamps, with or without milliseconds or a time part.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

	private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		String text = json.getAsString();
		// Longest pattern first: parse accepts a matching prefix, so "yyyy-MM-dd" would take a
		// full timestamp and drop its time.
		for (String pattern : PATTERNS) {
			try {
				// A new format per attempt, since SimpleDateFormat is not thread-safe; the
				// device's default time zone applies.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new JsonParseException("Unparseable date: " + text);
	}
}
