/*
 * Data holder for a role: its name, description, default project-permission flag and status, with
 * Lombok supplying accessors.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

//角色
@Data
@NoArgsConstructor //无参构造函数
public class RoleEntity extends BaseEntity implements Serializable {

    private String id;
    private String roleName;//角色名称
    private String remark;// 角色描述
    private Boolean isProject;//默认项目权限
    private Boolean status;//状态

    /**
     * Leaves id null, so it suits a role not yet stored; the primitive flags are boxed into the
     * Boolean fields and are never null here.
     */
    public RoleEntity(String roleName, String remark, boolean isProject, boolean status) {
        this.setRoleName(roleName);
        this.setRemark(remark);
        this.setIsProject(isProject);
        this.setStatus(status);
    }

    /**
     * Carries only the id, for lookups by key.
     */
    public RoleEntity(String roleId) {
        this.setId(roleId);
    }

    public RoleEntity(String roleId, String roleName) {
        this.setId(roleId);
        this.setRoleName(roleName);
    }

    /**
     * Returns only the role name, so an entity built from an id alone prints as "null".
     */
    @Override
    public String toString() {
        return roleName;
    }
}
