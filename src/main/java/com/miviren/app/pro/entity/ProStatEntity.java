package com.miviren.app.pro.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * 项目进度统计
 */
@Data
public class ProStatEntity extends BaseEntity implements Serializable {


    /**
     * 项目id
     */
    private String projectId;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 任务数
     */
    private Integer taskCount;
    /**
     * 缺陷数
     */
    private Integer bugCount;
    /**
     * 已关闭Bug
     */
    private Integer bugCompleteCount;

    /**
     * 项目需求计数
     */
    private Integer requirementCount;
    /**
     * 总工时
     */
    private String totalWorkHours;

}
