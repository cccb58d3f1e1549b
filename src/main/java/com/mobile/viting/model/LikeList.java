/*
 * Serializable wrapper for a list of Like; the package-private field is null until setLikeList
 * stores a list.
 */
package com.mobile.viting.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeList implements Serializable{
    ArrayList<Like> LikeList;

    public LikeList() {
    }

    public ArrayList<Like> getLikeList() {
        return LikeList;
    }

    public void setLikeList(ArrayList<Like> likeList) {
        LikeList = likeList;
    }
}
