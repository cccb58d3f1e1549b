/*
 * Parsed reply with no setters. platformList is null, not empty, when the key is missing from the
 * reply.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.Platform;

import java.util.ArrayList;

/**
 * userPlatformList reply: the platforms linked to the user.
 */
public class PlatformResponse {
    private ArrayList<Platform> platformList;

    public ArrayList<Platform> getPlatformList() {
        return platformList;
    }
}
