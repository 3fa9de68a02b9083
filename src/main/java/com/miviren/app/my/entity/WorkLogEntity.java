/*
 * A work log entry with content, record date, creation time, project and BigDecimal hours.
 * Equality ignores BaseEntity's fields.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 工作日志
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class WorkLogEntity extends BaseEntity {
    private String id;
    // 内容
    private String content;
    // 记录日期
    private String recordDate;
    // 创建时间
    private String createTime;
    // 项目
    private String projectId;
    private String projectName;
    // 工时
    private BigDecimal workHours;

    public WorkLogEntity() {
        // Both constructors set BaseEntity's ids to a new empty list, the second by chaining
        // this() before filling content and date.
        this.setIds(new ArrayList<>());
    }

    public WorkLogEntity(String content, String recordDate) {
        this();
        this.content = content;
        this.recordDate = recordDate;
    }
}
