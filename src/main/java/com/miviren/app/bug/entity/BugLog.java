/*
 * Records one operation on a bug, tied to it by the bugId key, with its type, content, reason,
 * solution, assignee and hours; Lombok generates accessors, equals, hashCode and toString.
 */
package com.miviren.app.bug.entity;

import com.base.entity.BaseEntity;
import lombok.Data;

@Data
public class BugLog extends BaseEntity {

    /**
     * 操作内容
     */
    private String opContent;
    /**
     * 操作理由
     */
    private String logRemark;

    /**
     * bug主键
     */
    private String bugId;
    /**
     * 是否写日志
     */
    private Boolean isWriteLog;

    /**
     * 创建人名称
     */
    private String createName;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 操作类型
     */
    private Integer opType;

    /**
     * 解决方案
     */
    private String solution;

    /**
     * 描述
     */
    private String descContent;

    /**
     * 指派给
     */
    private String toUserId;

    /**
     * 耗时
     */
    private String workHours;

    public BugLog(){}

    /**
     * Fills only the link to the owning bug; isWriteLog and opType are wrapper types and stay
     * null.
     */
    public BugLog(String bugId){
        this.bugId = bugId;
    }
}
