/*
 * Serializable holder for a raw ArrayList of choice ids; with no element type, any object can be
 * added and readers must cast.
 */
package com.garlario.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用调查表
 */
public class PostSurveyBean implements Serializable {
    private ArrayList choiceIdList;

    public ArrayList getChoiceIdList() {
        return choiceIdList;
    }

    public void setChoiceIdList(ArrayList choiceIdList) {
        this.choiceIdList = choiceIdList;
    }
}
