/*
 * Holds one user type code, P_USER, whose value is 7.
 */
package com.mobile.viting.type;

public class UserType {
    public static final int P_USER = 7;
}
