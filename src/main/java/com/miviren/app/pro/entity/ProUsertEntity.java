/*
 * A project member record linking a user and role to a project. Each constructor fills only some
 * fields and leaves the rest null. toString returns the member's name, or an empty string when
 * there is none, which is what views that render objects by toString will show.
 */
package com.miviren.app.pro.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 项目成员
 */
@Data
@NoArgsConstructor
public class ProUsertEntity extends BaseEntity {
    private String id;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户姓名
     */
    private String trueName;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 项目id
     */
    private String projectId;
    /**
     * 项目名称
     */
    private String projectName;

    public ProUsertEntity(String projectId) {
        this.projectId = projectId;
    }

    /**
     * 下拉框的提示项
     */
    public ProUsertEntity(String userId, String trueName) {
        this.userId = userId;
        this.trueName = trueName;
    }

    public ProUsertEntity(String userId, String roleId, String projectId) {
        this.userId = userId;
        this.roleId = roleId;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return trueName != null ? trueName : "";
    }
}
