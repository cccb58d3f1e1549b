package com.mobile.viting.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable list wrapper. The getter returns the same list the setter received.
 */
public class PresentList implements Serializable {
    ArrayList<Present> presentList;

    public PresentList() {
    }

    public ArrayList<Present> getPresentList() {
        return presentList;
    }

    public void setPresentList(ArrayList<Present> presentList) {
        this.presentList = presentList;
    }
}
