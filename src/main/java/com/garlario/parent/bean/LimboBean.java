/*
 * Serializable wrapper for a list of OneHealthBean entries; the list stays null until
 * setHealthdata is called.
 */
package com.garlario.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LimboBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<OneHealthBean> healthdata;

    public ArrayList<OneHealthBean> getHealthdata() {
        return healthdata;
    }

    public void setHealthdata(ArrayList<OneHealthBean> healthdata) {
        this.healthdata = healthdata;
    }
}
