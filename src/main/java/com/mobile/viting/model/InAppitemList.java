/*
 * Serializable wrapper around one list of InAppitem objects; the list is null until
 * setInAppItemList stores one, and the getter returns that same reference.
 */
package com.mobile.viting.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InAppitemList implements Serializable{
    private ArrayList<InAppitem> inAppItemList;

    public InAppitemList() {
    }

    public ArrayList<InAppitem> getInAppItemList() {
        return inAppItemList;
    }

    public void setInAppItemList(ArrayList<InAppitem> inAppItemList) {
        this.inAppItemList = inAppItemList;
    }
}
