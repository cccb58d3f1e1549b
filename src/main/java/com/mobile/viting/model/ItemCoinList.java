/*
 * Serializable wrapper holding one list of Item; the list stays null until set, and the getter
 * hands back the stored reference.
 */
package com.mobile.viting.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemCoinList implements Serializable{
    private ArrayList<Item> itemCoinList;

    public ItemCoinList() {
    }

    public ArrayList<Item> getItemCoinList() {
        return itemCoinList;
    }

    public void setItemCoinList(ArrayList<Item> itemCoinList) {
        this.itemCoinList = itemCoinList;
    }
}
