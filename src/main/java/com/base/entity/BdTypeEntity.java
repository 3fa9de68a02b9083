/*
 * Groups basic-data entries under one type code; the list is kept by reference and stays null
 * until setBdList is called.
 */
package com.base.entity;

import java.util.List;

/**
 * com.base.entity
 *
 * @Description 系统全局静态字段的对象
 */
public class BdTypeEntity {
    private String typeCode;
    private List<BdEntity> bdList;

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
