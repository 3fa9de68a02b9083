/*
 * Data holder pairing a user id with a role id.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;

//角色用户
@Data
public class RoleUserEntity extends BaseEntity {

    private String userId;//用户ID
    private String roleId;//角色ID
    //自定义部分
    public RoleUserEntity(String userId, String roleId) {
        // Arguments come user first, then role.
        this.setRoleId(roleId);
        this.setUserId(userId);
    }
    /**
     * Declared by hand because the two-argument constructor removes the default one.
     */
    public RoleUserEntity() {

    }

}
