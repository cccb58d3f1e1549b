package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One entry of the server config present list. No field of it is read by the app.
 */
public class Present implements Serializable {
}
