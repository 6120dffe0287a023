/*
 * Wraps a string-to-string map; setProps must run before get, which otherwise dereferences a null
 * map and throws.
 */
package com.garlario.parent.bean;

import java.io.Serializable;
import java.util.Map;

public class MapBean implements Serializable {
    private Map<String, String> mProps;

    public String get(String key) {
        return mProps.get(key);
    }

    public Map<String, String> getProps() {
        return mProps;
    }

    public void setProps(Map<String, String> mProps) {
        this.mProps = mProps;
    }

}
