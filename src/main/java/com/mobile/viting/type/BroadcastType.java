/*
 * Holds one string constant, the broadcast action named for a received call.
 */
package com.mobile.viting.type;

public class BroadcastType {
    public static final String BROADCAST_CALL = "viting.receive.call";
}
