/*
 * Serializable holder for three values: a count, a last index and a tag string, each null until
 * set.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 *获取通知用的Post实体
 */
public class PostPushInfo  implements Serializable {

    private Integer Count;
    private Integer LastIndex;
    private String Tags;

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public Integer getLastIndex() {
        return LastIndex;
    }

    public void setLastIndex(Integer lastIndex) {
        LastIndex = lastIndex;
    }

    public String getTags(){
        return Tags;
    }

    public void setTags(String tags){
        Tags = tags;
    }
}
