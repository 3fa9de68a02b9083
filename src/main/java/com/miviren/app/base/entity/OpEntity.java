/*
 * Pairs a menuId with an operateId, and inherits the fileIds and ids lists from BaseEntity.
 */
package com.miviren.app.base.entity;

public class OpEntity extends BaseEntity {
    private String menuId;
    private String operateId;

    /**
     * Leaves menuId and operateId null until the setters run.
     */
    public OpEntity() {

    }

    public OpEntity(String menuId, String operateId) {
        this.menuId = menuId;
        this.operateId = operateId;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getOperateId() {
        return operateId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }
}
