/*
 * Pairs an EventBean with a child id and a signed-up flag, with no table or provider of its own.
 * Serializing it also serializes the held EventBean, which works because EventBean is Serializable
 * too.
 */
package com.garlario.parent.bean;

import java.io.Serializable;

public class EventSignBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private EventBean SignupEvent;

    private Integer ChildId;

    private Boolean SignedUp;

    public Integer getChildId() {
        return ChildId;
    }

    public void setChildId(Integer childId) {
        ChildId = childId;
    }

    public Boolean getSignedUp() {
        return SignedUp;
    }

    public void setSignedUp(Boolean signedUp) {
        SignedUp = signedUp;
    }

    public EventBean getSignupEvent() {
        return SignupEvent;
    }

    public void setSignupEvent(EventBean signupEvent) {
        SignupEvent = signupEvent;
    }



}
