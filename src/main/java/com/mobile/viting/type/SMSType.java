/*
 * Integer codes telling why an SMS is sent: signup or find.
 */
package com.mobile.viting.type;

public class SMSType {
    public static final int SIGNUP = 1;
    public static final int FIND = 2;
}
