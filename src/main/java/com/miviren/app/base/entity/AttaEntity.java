/*
 * Carries one fkId string together with the fileIds and ids lists it inherits from BaseEntity.
 */
package com.miviren.app.base.entity;

public class AttaEntity extends BaseEntity {
    private String fkId;

    public AttaEntity() {

    }

    public AttaEntity(String fkId) {
        this.fkId = fkId;
    }

    public String getFkId() {
        return fkId;
    }

    public void setFkId(String fkId) {
        this.fkId = fkId;
    }
}
