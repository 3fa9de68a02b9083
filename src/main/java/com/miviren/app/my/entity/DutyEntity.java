/*
 * Serializable attendance record with Lombok-generated accessors and a constructor for type, date
 * and creation time.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 考勤实体
 */
@Data
@NoArgsConstructor//无参构造实体
public class DutyEntity   extends BaseEntity implements Serializable {

    /**
     * 枚举的文本
     */
    private String dutyTypeText;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 签到类型
     */
    private Integer dutyType;

    /**
     * 考勤日期
     */
    private String dutyDate;

    /**
     * The int type is boxed into the Integer field; dutyTypeText is left null.
     */
    public DutyEntity(int dutyType,String dutyDate,String createTime){
        this.dutyType=dutyType;
        this.dutyDate=dutyDate;
        this.createTime=createTime;
    }
}
