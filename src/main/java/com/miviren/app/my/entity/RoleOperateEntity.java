/*
 * Data holder linking a role, a function and a button by their ids, with Lombok-generated
 * accessors and text form.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;

//角色-按钮
@Data
@NoArgsConstructor //无参构造函数
@ToString
public class RoleOperateEntity extends BaseEntity implements Serializable {

    private String roleId;//角色id
    private String menuId;//功能id
    private String operateId;//按钮id

    //自定义部分
    public RoleOperateEntity(String roleId, String menuId) {
        // Leaves operateId null; the caller sets it afterwards.
        this.setRoleId(roleId);
        this.setMenuId(menuId);
    }

}
