/*
 * Data holder linking a role to a function by their ids, with a data-scope value and
 * Lombok-generated accessors and text form.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;

//角色-功能
@Data
@NoArgsConstructor //无参构造函数
@ToString
public class RoleMenuEntity extends BaseEntity implements Serializable {
    private String id;
    private String roleId;//角色id
    private String menuId;//功能id
    //数据范围
    private int dataScope;

    //自定义部分
    public RoleMenuEntity(String roleId, String menuId) {
        // Leaves id unset and dataScope at the int default of 0.
        this.setRoleId(roleId);
        this.setMenuId(menuId);
    }

    public RoleMenuEntity(String id) {
        // Sets the field directly, which has the same effect as the setter here.
        this.id = id;
    }

}
