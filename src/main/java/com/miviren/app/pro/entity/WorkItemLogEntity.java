/*
 * Holds one work-item log record: id, operation text, time as a string, numeric log type, author
 * name, work-item title and remark, with accessors generated by Lombok's @Data.
 */
package com.miviren.app.pro.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

/**
* 工作项日志表
*/
@Data
public class WorkItemLogEntity extends BaseEntity implements Serializable {

    private String id;

    /**
     * 操作内容
     */
    private String opContent;

    /**
     * 操作时间
     */
    private String createTime;

    /**
     * 类型
     */
    private Integer logType;

    /**
     * 所属人名字
     */
    private String createName;

    private String workItemTitle;

    private String logRemark;


}
