/*
 * Entity that adds a foreign-key id to the file id and id lists it inherits from BaseEntity.
 */
package com.base.entity;

/**
 * com.base.entity
 */
public class AttaEntity extends BaseEntity{

    public AttaEntity(){}

    public AttaEntity(String fkId) {
        this.fkId = fkId;
    }

    /**
     * 表外键 id
     */
    private String fkId;

    public String getFkId() {
        return fkId;
    }

    public void setFkId(String fkId) {
        this.fkId = fkId;
    }
}
