/*
 * Groups a list of BdEntity items under one typeCode string; both fields stay null until their
 * setters run.
 */
package com.miviren.app.base.entity;

import java.util.List;

public class BdTypeEntity {
    private List<BdEntity> bdList;
    private String typeCode;

    public List<BdEntity> getBdList() {
        return bdList;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setBdList(List<BdEntity> bdList) {
        this.bdList = bdList;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
