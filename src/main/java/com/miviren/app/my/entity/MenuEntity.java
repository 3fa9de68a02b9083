/*
 * Menu tree node that links to its parent through pid and holds child nodes of the same type, with
 * flags for scope, sync and default permission.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MenuEntity extends BaseEntity implements Serializable {

    private String id;

    private String menuName;

    private String pid;

    private String remark;

    private List<MenuEntity> children;

    /**
     * Level starts at 0 until a caller sets it.
     */
    private Integer nodeLevel=0;
    /**
     * 是否有范围权限
     */
    private Boolean isScope;
    /**
     * 是否有同步操作权限
     */
    private Boolean syncBtn;
    /**
     * 保存节点的全路径Id
     */
    private String fullPath;
    /**
     * 默认具备权限
     */
    private Boolean isDefaultAuth=true;

}
