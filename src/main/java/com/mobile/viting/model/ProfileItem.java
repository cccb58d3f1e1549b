/*
 * Mutable choice row: value holds the choice text and isChecked its selection, and both can be
 * changed in place. The setter is named setIsChecked while the getter is isChecked.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One choice of a profile attribute in the edit list, with whether it is checked.
 */
public class ProfileItem implements Serializable {
    private String value;
    private boolean isChecked;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
