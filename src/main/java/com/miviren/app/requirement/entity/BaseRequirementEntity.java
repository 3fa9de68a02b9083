/*
 * Holds the requirement fields shared by the requirement and review records. Several attributes
 * come in pairs: a display text alongside an ID or numeric value. versionCode, completionRatio and
 * workHours start at zero rather than null.
 */
package com.miviren.app.requirement.entity;

import com.base.entity.BaseEntity;

import lombok.Data;

/**
 * Lombok generates accessors, toString, equals and hashCode over these fields only; callSuper is
 * not set, so BaseEntity state is left out of equality.
 */
@Data
public class BaseRequirementEntity extends BaseEntity {
    /**
     * Record key set by the single-argument constructors below; it is separate from requirementId.
     */
    private String id;

    /**
     * 标题
     */
    private String requirementTitle;

    /**
     * 来源(名称)
     */
    private String requirementSrcText;

    /**
     * 来源(ID)
     */
    private String requirementSrc;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 项目id
     */
    private String projectId;

    /**
     * 优先级
     */
    private String priorityLevelText;

    /**
     * 优先级数值
     */
    private Integer priorityLevel;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 需求描述
     */
    private String requirementDesc;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 影响版本
     */
    private Integer versionCode = 0;

    /**
     * 项目负责人
     */
    private String presenter;

    /**
     * 所属子项目
     */
    private String proModule;

    /**
     * 完成比例
     */
    private Integer completionRatio = 0;

    /**
     * 工时
     */
    private Float workHours = 0f;

    /**
     * 优先级颜色
     */
    private String priorityColor;

    /**
     * 需求id
     */
    private String requirementId;
}
