/*
 * Bundles the configuration reply: a ServerConfig, lists of items, presents, in-app items and
 * filtering words, and a nation code, each reached through a plain getter and setter pair. Unlike
 * the other replies in this package it has no status field, so a caller can only judge the reply
 * by which fields are null. Each getter returns the same ArrayList object that was set, so a
 * change made through a getter alters the list this object holds.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.FilteringWord;
import com.mobile.viting.model.InAppitem;
import com.mobile.viting.model.Item;
import com.mobile.viting.model.Present;
import com.mobile.viting.model.ServerConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerConfigResponse implements Serializable {

    private ServerConfig serverConfig;
    private ArrayList<Item> itemList;
    private ArrayList<Present> presentList;
    /**
     * Boxed, so it reads as null until set.
     */
    private Integer nationCode;
    private ArrayList<InAppitem> inAppItemList;
    private ArrayList<FilteringWord> filteringWordList;
    private String imageUrl;

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public ArrayList<Item> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    public ArrayList<Present> getPresentList() {
        return presentList;
    }

    public void setPresentList(ArrayList<Present> presentList) {
        this.presentList = presentList;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public ArrayList<InAppitem> getInAppItemList() {
        return inAppItemList;
    }

    public void setInAppItemList(ArrayList<InAppitem> inAppItemList) {
        this.inAppItemList = inAppItemList;
    }

    public ArrayList<FilteringWord> getFilteringWordList() {
        return filteringWordList;
    }

    public void setFilteringWordList(ArrayList<FilteringWord> filteringWordList) {
        this.filteringWordList = filteringWordList;
    }
}
