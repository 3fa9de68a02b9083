/*
 * Holds one bug record as a mutable data object, with paired code and display-text fields for
 * type, severity, priority, status and OS type, plus schedule, review and receiver details, and
 * its operation history as a list of BugLog entries. Lombok generates accessors, equals, hashCode
 * and toString from the fields declared here, and the generated equals and hashCode leave out
 * BaseEntity's fields. Both constructors start the inherited ids list as an empty ArrayList.
 */
package com.miviren.app.bug.entity;

import com.base.entity.BaseEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class BugEntity extends BaseEntity implements Serializable {

    /**
     * 主键id
     */
    private String id;
    /**
     * 标题
     */
    private String bugTitle;
    /**
     * bug模块名
     */
    private String moduleName;
    /**
     * bug模块id
     */
    private String moduleId;
    /**
     * 项目名称
     */
    private String projectName;
    /**
     * 项目id
     */
    private String projectId;
    /**
     * bug类型文本
     */
    private String bugTypeText;
    /**
     * bug类型
     */
    private String bugType;

    /**
     * bug严重程度文本
     */
    private String seriousLevelText;
    /**
     * bug严重程度
     */
    private String seriousLevel;
    /**
     * 操作系统类型
     */
    private String osType;
    /**
     * 系统版本号
     */
    private String osNum;

    /**
     * bug状态文本
     */
    private String bugStatusText;

    /**
     * 优先级别文本
     */
    private String priorityLevelText;
    /**
     * 优先级别
     */
    private int priorityLevel;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 复现步骤
     */
    private String reappearStep;
    /**
     * bug描述
     */
    private String bugDesc;
    /**
     * 操作系统类型文本
     */
    private String osTypeText;

    /**
     * 审核时间
     */
    private String checkTime;
    /**
     * 审核人
     */
    private String checkName;
    /**
     * 关闭时间
     */
    private String closeTime;
    /**
     * 浏览器id
     */
    private String browserIds;

    /**
     * 浏览器名称
     */
    private String browserNames;

    /**
     * bug状态
     */
    private int bugStatus;

    /**
     * 接收联系人id
     */
    private String receiverId;

    /**
     * 描述
     */
    private String desc;
    /**
     * 优先级别文本标签颜色
     */
    private String priorityColor;

    /**
     * bug相关操作日志
     */
    private List<BugLog> buglogList;
    /**
     * bug总数
     */
    private Integer bugCount;
    /**
     * 接收状态
     */
    private Integer receiveStatus;
    /**
     * 计划开始时间
     */
    private String planStartTime;
    /**
     * 计划结束时间
     */
    private String planEndTime;
    /**
     * 接收联系人名称
     */
    private String receiverName;
    /**
     * bug编号
     */
    private String bugId;

    /**
     * Leaves every field at its default, null or 0 for priorityLevel and bugStatus, and sets only
     * the inherited ids list.
     */
    public BugEntity(){
        this.setIds(new ArrayList<String>());
    }

    /**
     * Sets only the primary key and the empty ids list, while bugId, the separate bug number
     * field, stays null.
     */
    public BugEntity(String id){
        this.id = id;
        this.setIds(new ArrayList<String>());
        this.setIds(new ArrayList<String>());
    }
}
