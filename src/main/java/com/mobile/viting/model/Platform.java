/*
 * Holds a single platform type code, readable but never set through this class.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One sign-in platform linked to the user, as a PlatformType code.
 */
public class Platform implements Serializable {
    private Integer platformType;

    public Integer getPlatformType() {
        return platformType;
    }
}
