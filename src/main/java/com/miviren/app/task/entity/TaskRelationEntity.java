/*
 * Carries a task's description, work-item logs and attachment files as returned by one relation
 * reply.
 */
package com.miviren.app.task.entity;

import com.base.entity.FileEntity;
import com.miviren.app.pro.entity.WorkItemLogEntity;

import java.util.List;

import lombok.Data;

@Data
public class TaskRelationEntity {

    private String taskDesc;

    private List<WorkItemLogEntity> workItemLogList;

    private List<FileEntity> attaList;

}
