/*
 * Holds a status and a point value.
 */
package com.mobile.viting.response;

public class PointResponse {
    private Integer status;
    private Integer point;


    /**
     * The getters unbox the Integer fields, so they throw NullPointerException if called before a
     * value is set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
