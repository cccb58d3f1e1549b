/*
 * Holds a task id and a foreground flag; no accessors are defined.
 */
package com.mobile.viting.model;

public class AppTask {
    private int taskId;
    private boolean isForeground;

    public AppTask() {
    }
}
