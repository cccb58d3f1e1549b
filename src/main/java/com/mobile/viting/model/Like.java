package com.mobile.viting.model;

import java.io.Serializable;

/**
 * Element type of LikeList. No field of it is read by the app.
 */
public class Like implements Serializable {
}
