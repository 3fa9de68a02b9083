/*
 * Serializable task record whose accessors, equals, hashCode and toString come from Lombok's
 * @Data; both constructors start the inherited file and id lists empty.
 */
package com.miviren.app.task.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TaskEntity extends BaseEntity implements Serializable {
    private String id, projectId, proModule, moduleName, taskType, taskTypeText, receiverId, taskName, taskDesc, startTime,
            endTime, realStartTime, realEndTime;
    /**
     * Only taskStatus gets the initializer, so taskPriority starts null and taskStatus starts at
     * 0.
     */
    private Integer taskPriority, taskStatus = 0;
    private String statusText;
    /**
     * Starts at zero hours rather than null.
     */
    private Float workHours = Float.valueOf(0);
    private String finishRemarkf, cancelReasonf, createTime, createId, createName, createDeptId, desc;
    private Boolean isWriteLog;//是否需要填报工时
    private String priorityText, projectName, trueName, companyId;
    private List<String> bugIds, requirementIds;//关联的bug缺陷,对应需求的id,
    private Boolean isPass;//是否通过
    private String receiverName, checkTrueName, checkTime, priorityColor;
    private List<TaskLogEntity> taskLogList;
    private Integer taskCount;
    private String checkDesc;

    public TaskEntity() {
        setFileIds(new ArrayList<>());
        setIds(new ArrayList<>());
    }

    /**
     * Same empty-list setup as the no-argument constructor, then stores the given id.
     */
    public TaskEntity(String id) {
        setFileIds(new ArrayList<>());
        setIds(new ArrayList<>());
        this.id = id;
    }
}
