/*
 * Width and height pair in public fields that callers can read or change directly after
 * construction.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class ViewMeasured implements Serializable {
	public int width;
	public int height;

	public ViewMeasured(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
