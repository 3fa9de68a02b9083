/*
 * Groups two permission results: the projects allowed to create tasks, requirements or bugs, and a
 * list of strings for the allowed browse buttons. Both lists stay null until their setters run, so
 * readers must handle null.
 */
package com.miviren.app.common.entity;

import com.miviren.app.pro.entity.ProjectEntity;

import java.util.List;

public class ProAuth {
    /**
     * 有创建任务、需求、缺陷权限的项目
     */
    private List<ProjectEntity> createAuthProList;

    /**
     * 有浏览任务按钮、需求按钮、Bug按钮权限的列表
     */
    private List<String> otherAuthList;

    public List<ProjectEntity> getCreateAuthProList() {
        return createAuthProList;
    }

    public List<String> getOtherAuthList() {
        return otherAuthList;
    }

    public void setCreateAuthProList(List<ProjectEntity> createAuthProList) {
        this.createAuthProList = createAuthProList;
    }

    public void setOtherAuthList(List<String> otherAuthList) {
        this.otherAuthList = otherAuthList;
    }
}
