/*
 * A notice with id, title, publish time and image attachment id. Equality ignores BaseEntity's
 * fields.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 公告
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class NoticeEntity extends BaseEntity {
    private String id;
    // 标题
    private String title;
    // 发布时间
    private String createTime;
    // 图片附件id
    private String attaId;
}
