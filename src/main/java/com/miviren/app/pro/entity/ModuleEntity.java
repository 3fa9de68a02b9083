/*
 * Describes one module of a project as a tree node: projectId ties it to a project, pid points at
 * its parent module, and sortNum orders it. Lombok supplies accessors, and moduleStatus starts
 * true, so a new module is enabled.
 */
package com.miviren.app.pro.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 项目模块
 */
@Data
public class ModuleEntity implements Serializable {
    private String id;
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 所属项目
     */
    private String projectId;
    /**
     * 父级id
     */
    private String pid;
    /**
     * 启用/禁用
     */
    private Boolean moduleStatus = true;
    /**
     * 备注
     */
    private String remark;

    /**
     * 完整路径
     */
    private String fullPath;

    /**
     * 排序编号
     */
    private Integer sortNum;


    public ModuleEntity() {
    }

    public ModuleEntity(String projectId) {
        this.projectId = projectId;
    }

    public ModuleEntity(String id, String moduleName) {
        this.id = id;
        this.moduleName = moduleName;
    }

    /**
     * Takes primitive boolean and int, so moduleStatus and sortNum are always set here, while id
     * and fullPath stay null.
     */
    public ModuleEntity(String moduleName, String projectId, String pid, boolean moduleStatus, String remark, int sortNum) {
        this.moduleName = moduleName;
        this.projectId = projectId;
        this.pid = pid;
        this.moduleStatus = moduleStatus;
        this.remark = remark;
        this.sortNum = sortNum;

    }

    @Override
    public String toString() {
        // Returns moduleName directly, so this is null for a module built without a name.
        return moduleName;
    }
}
