/*
 * Serializable bean for one star rating, as held in PerformanceBean's star list: a count, the
 * star's name and id, and a teacher id.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

/**
 * 星级实体
 */
public class StarBean  implements Serializable {
    /**
     * Starts at 0 so a new star reads 0 rather than null, though setCount(null) can still make it
     * null.
     */
    private Integer Count = 0;
    private String StarName;
    private Integer StarId;
    /**
     * A String, unlike the Integer StarId, so it is compared and stored as text.
     */
    private String StarTeacherId;

    private static final long serialVersionUID = 1L;

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public String getStarName() {
        return StarName;
    }

    public void setStarName(String starName) {
        StarName = starName;
    }

    public Integer getStarId() {
        return StarId;
    }

    public void setStarId(Integer starId) {
        StarId = starId;
    }

    public String getStarTeacherId() {
        return StarTeacherId;
    }

    public void setStarTeacherId(String starTeacherId) {
        StarTeacherId = starTeacherId;
    }

}
