/*
 * Integer codes telling a default message from an admin one.
 */
package com.mobile.viting.type;

public class MessageType {
    public static final int DEFAULT = 1;
    public static final int ADMIN = 2;
}
