/*
 * Holds one basic-data entry as an id, a key and a value.
 */
package com.base.entity;

/**
 * 基础数据的实体
 * com.base.entity
 */
public class BdEntity {
    public String id;
    public String bdValue;
    public String bdKey;

    public BdEntity(String id, String bdValue, String bdKey) {
        this.id = id;
        this.bdValue = bdValue;
        this.bdKey = bdKey;
    }
    /**
     * Returns only bdValue, so anything displayed through toString shows the value text.
     */
    @Override public String toString() {
        return bdValue;
    }
}
