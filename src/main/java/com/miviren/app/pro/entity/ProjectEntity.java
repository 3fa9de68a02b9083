/*
 * Holds one project's data: name, code, type, start and end times as strings, an integer progress
 * that starts at 0, a description, record status and whether the user has joined. Lombok generates
 * the accessors. toString yields the project name.
 */
package com.miviren.app.pro.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * 项目管理
 */
@Data
public class ProjectEntity extends BaseEntity implements Serializable {

    /**
     * id
     */
    private String id;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 项目编号
     */
    private String projectCode;


    /**
     * 项目类别
     */
    private String projectTypeText;

    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 类别
     */
    private String projectType;
    /**
     * 进度
     */
    private int progress = 0;

    /**
     * No constructor here fills this; it is set only through the Lombok setter.
     */
    private String progressText;

    /**
     * 介绍
     */
    private String proDesc;

    /**
     * 数据状态
     */
    private Integer recordStatus;

    /**
     * 是否参与项目
     */
    private Boolean isRegister = false;


    public ProjectEntity() {
        super();
    }


    /**
     * Leaves id null and replaces the default progress of 0 with the given value.
     */
    public ProjectEntity(String projectName, String startTime, String endTime, int progress, String projectType) {
        super();
        this.projectName = projectName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
        this.projectType = projectType;

    }

    public ProjectEntity(String id, String projectName) {
        super();
        this.id = id;
        this.projectName = projectName;
    }


    /**
     * Returns projectName as is, which is null after the no-argument constructor.
     */
    @Override
    public String toString() {
        return projectName;
    }
}
