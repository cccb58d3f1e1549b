/*
 * Serializable pairing of a userAliveSeq with its User; no constructor is declared, so Java
 * supplies the default one and both fields start null.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class UserAlive implements Serializable {

    private Integer userAliveSeq;
    private User user;


    public Integer getUserAliveSeq() {
        return userAliveSeq;
    }

    public void setUserAliveSeq(Integer userAliveSeq) {
        this.userAliveSeq = userAliveSeq;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
