/*
 * Used when a call returns nothing but its status.
 */
package com.mobile.viting.response;

/**
 * Reply that carries only a per-call status code.
 */
public class StatusResponse {
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
