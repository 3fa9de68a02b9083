/*
 * Names one permitted operation as a menu ID plus operate ID pair, built on BaseEntity. Both
 * constructors call BaseEntity's no-argument constructor; the two-argument form also sets both
 * IDs, while the empty one leaves them null.
 */
package com.miviren.app.common.entity;

import com.base.entity.BaseEntity;

/**
 * 功能列表
 */
public class OpEntity extends BaseEntity {
    /**
     * 模块ID
     */
    private String menuId;
    /**
     * 操作ID
     */
    private String operateId;

    public OpEntity() {
        super();
    }

    public OpEntity(String menuId, String operateId) {
        super();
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
