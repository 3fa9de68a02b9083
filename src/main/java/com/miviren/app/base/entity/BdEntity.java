/*
 * Holds an id, key and value; toString returns only bdValue, so any widget that renders items
 * through toString displays the value.
 */
package com.miviren.app.base.entity;

public class BdEntity {
    public String id;
    public String bdValue;
    public String bdKey;

    public BdEntity(String id, String bdValue, String bdKey) {
        this.id = id;
        this.bdValue = bdValue;
        this.bdKey = bdKey;
    }
    @Override
    public String toString() {
        return this.bdValue;
    }
}
