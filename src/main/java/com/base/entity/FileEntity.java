/*
 * Describes one stored file with its original name, disk path, size, creation time and owning
 * record's foreign key, using Lombok-generated accessors.
 */
package com.base.entity;

import lombok.Data;

@Data
public class FileEntity {
    public FileEntity(){}

    /**
     * Sets only the id; the other fields stay null and isImage stays false.
     */
    public FileEntity(String id){
        this.id=id;
    }

    private String id;
    /**
     * 原名称
     */
    private String originalName;

    /**
     * 物理路径
     */
    private String diskPath;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 文件大小，单位 字节
     */
    private String fileSize;

    /**
     * 表外键 id
     */
    private String fkId;

    /**
     * 转换成 m/g/k 单位
     */
    private String mFileSize;

    /**
     * 是否图片类型
     */
    private Boolean isImage = false;

}
