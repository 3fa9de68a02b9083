/*
 * Groups what relates to one bug: its work-item logs, attached files and description text. It has
 * plain getters and setters and no other logic.
 */
package com.miviren.app.bug.entity;

import com.base.entity.FileEntity;
import com.miviren.app.pro.entity.WorkItemLogEntity;

import java.util.List;

public class BugRelationEntity {
    /**
     * 工作日志列表
     */
    private List<WorkItemLogEntity> workitemLogList;
    /**
     * 附件文件
     */
    private List<FileEntity> attaList;
    /**
     * 缺陷描述
     */
    private String bugDesc;

    /**
     * Stores the caller's list reference as given, so later changes made through that list show up
     * here too.
     */
    public void setWorkitemLogList(List<WorkItemLogEntity> workitemLogList) {
        this.workitemLogList = workitemLogList;
    }

    public void setAttaList(List<FileEntity> attaList) {
        this.attaList = attaList;
    }

    public void setBugDesc(String bugDesc) {
        this.bugDesc = bugDesc;
    }

    public List<FileEntity> getAttaList() {
        return attaList;
    }

    public String getBugDesc() {
        return bugDesc;
    }

    public List<WorkItemLogEntity> getWorkitemLogList() {
        return workitemLogList;
    }
}
