/*
 * Turns a response body into a MapBean holding a flat string-to-string map. The constructors only
 * forward to BeanRequest, defaulting to GET, and gson comes from that superclass.
 */
package com.garlario.parent.api;

import com.garlario.parent.bean.MapBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapRequest extends BeanRequest<MapBean> {

    public MapRequest(String url, VolleyResponseAdapter<MapBean> callback) {
        super(url, callback, Method.GET);
    }

    public MapRequest(String url, VolleyResponseAdapter<MapBean> callback, int method) {
        super(url, callback, method);
    }

    public MapRequest(String url, VolleyResponseAdapter<MapBean> callback, int method, String contentType) {
        super(url, callback, method, contentType);
    }
    @Override
    protected MapBean parse(String json) {
        MapBean rst = new MapBean();
        try {
            if (json.equals("")) {
                // An empty body becomes a map with an empty Message entry instead of a null map.
                json = "{\"Message\": \"\"}";
            }
            Type type = new TypeToken<Map<String , String>>(){}.getType();//TypeToken为gson记录泛型参数类型
            Map<String, String> map = gson.fromJson(json, type);

            rst.setProps(map);
        } catch(Exception e) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("data", json);
            rst.setProps(map);
        }

        return rst;
    }
}
