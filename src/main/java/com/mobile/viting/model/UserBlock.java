/*
 * Getters only for the three block fields; blockDate stays a string, so comparing it with the
 * current time requires the reader to parse it as UTC.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * Block state of a user. blockDate is UTC "yyyy-MM-dd HH:mm:ss"; isUnlimitedBlock 1 means permanent;
 * blockType is a BlockType code.
 */
public class UserBlock implements Serializable {
    private String blockDate;
    private Integer isUnlimitedBlock;
    private Integer blockType;

    public String getBlockDate() {
        return blockDate;
    }

    public Integer getIsUnlimitedBlock() {
        return isUnlimitedBlock;
    }

    public Integer getBlockType() {
        return blockType;
    }
}
