/*
 * Network device record with Lombok-generated accessors and an empty constructor, plus
 * constructors for device id alone, id with remark, and wifi name with id and remark.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 网络设备
 */
@Data
@NoArgsConstructor//无参构造实体
public class DeviceEntity extends BaseEntity {

    /**
     * id
     */
    private String id;
    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * Each constructor leaves id, createTime and deviceState null, and any field it does not take
     * also stays null.
     */
    public DeviceEntity(String deviceId){
        this.deviceId=deviceId;
    }

    public DeviceEntity(String deviceId,String deviceRemark){
        this.deviceId=deviceId;
        this.deviceRemark=deviceRemark;
    }

    public DeviceEntity(String wifiName,String deviceId,String deviceRemark){
        this.wifiName=wifiName;
        this.deviceId=deviceId;
        this.deviceRemark=deviceRemark;
    }
    /**
     * 备注
     */
    private String deviceRemark;
    /**
     * wifi名称
     */
    private String wifiName;
    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 状态
     */
    private Boolean deviceState;

}
