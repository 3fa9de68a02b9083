/*
 * Serializable department record whose accessors, equals, hashCode and empty constructor come from
 * Lombok; children holds sub-departments as a nested tree.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor//无参构造实体
public class DeptEntity extends BaseEntity implements Serializable {
    /**
     * id
     */
    private String id;

    /**
     * 部门名
     */
    private String deptName;

    /**
     * 父id
     */
    private String pid;

    /**
     * 备注
     */
    private String remark;

    /**
     * 子部门
     */
    private List<DeptEntity> children;

    /**
     * 部门状态
     */
    private Boolean deptStatus;

    /**
     * 部门全路径
     */
    private String fullPath;

    /**
     * Sets only id and name; every other field stays null.
     */
    public DeptEntity(String id,String deptName){
        this.id=id;
        this.setDeptName(deptName);
    }

}
