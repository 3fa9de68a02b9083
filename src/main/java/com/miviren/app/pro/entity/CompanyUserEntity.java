/*
 * Carries a company user's id and real name on top of BaseEntity, with Lombok generating the
 * accessors.
 */
package com.miviren.app.pro.entity;

import com.base.entity.BaseEntity;

import lombok.Data;

/**
 * 公司组织用户
 */
@Data
public class CompanyUserEntity extends BaseEntity {

    /**
     * 用户id
     */
    private String relateUserId;
    /**
     * 用户姓名
     */
    private String trueName;


    public CompanyUserEntity() {
        super();
    }

    public CompanyUserEntity(String trueName) {
        super();
        this.relateUserId = relateUserId;
        this.trueName = trueName;
    }

    /**
     * Returns an empty string, not null, when trueName is unset.
     */
    public String toString() {
        if (trueName != null) {
            return trueName;
        } else {
            return "";
        }
    }

}
