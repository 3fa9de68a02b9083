/*
 * Wraps a list of ProjectEntity in CommonEntity as public resultObj.
 */
package com.miviren.app.pro.entity;

import com.base.entity.CommonEntity;

import java.util.List;

/**
 * 项目列表返回
 */
public class ProjectResponse extends CommonEntity {
    public List<ProjectEntity> resultObj;

}
