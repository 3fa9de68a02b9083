/*
 * Holds one bug as its receiver sees it: the bug's own fields, display texts, the receiver's
 * handling data and its log list. Lombok generates the getters, setters, equals, hashCode and
 * toString, plus a no-argument constructor.
 */
package com.miviren.app.bug.entity;

import com.base.entity.BaseEntity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BugReceiverEntity extends BaseEntity {
    private String id;
    private String solution;
    private String nextUserId;
    private Float workHours;
    private Boolean isWriteLog;

    private String bugId;
    private String bugTitle;
    private Integer priorityLevel;
    private Integer completeType;
    /**
     * Defaults to an empty string, so a newly built entity returns "" rather than null until a
     * name is set.
     */
    private String toUserName = "";
    private String projectName;
    private Integer seriousLevel;
    private String seriousLevelText;
    private String priorityLevelText;
    private String bugTypeText;
    private String osTypeText;

    private String priorityColor;

    private Integer bugStatus;//缺陷状态
    private String desc;
    private String projectId;//项目id
    private String bugStatusText;
    private String checkTime;
    private String checkName;
    private String receiverName;
    private String reOpenNum;//重启次数
    private String moduleName;//模块名称
    private String planStartTime;//计划开始时间
    private String planEndTime;//计划结束时间
    private String createTime;//创建时间
    private String browserNames;//浏览器名称
    private Integer receiveStatus; //缺陷接收人的接收状态

    private List<BugLog> buglogList;//缺陷日志

    /**
     * Sets only bugId, through the generated setter; every other field keeps its default, which is
     * null except for toUserName.
     */
    public BugReceiverEntity(String bugId){
        setBugId(bugId);
    }
}
