/*
 * Review record for a requirement, adding content, status, receiver, time and count to the shared
 * requirement fields.
 */
package com.miviren.app.requirement.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality and hashing use only fields declared in this class, not inherited ones such as id.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class ReviewEntity extends BaseRequirementEntity implements Serializable {
    /**
     * 评审内容
     */
    private String reviewContent;
    /**
     * 评审状态
     */
    private Integer reviewStatus;

    /**
     * 接收人ID
     */
    private String receiverId;

    /**
     * 接收人名称
     */
    private String receiverName;

    /**
     * 是否新增
     */
    private Boolean isNew;

    /**
     * 评审时间
     */
    private String reviewTime;

    /**
     * 评审次数
     */
    private Integer reviewCount;

    /**
     * Fills only the key and review content; other fields, including the inherited ids list, keep
     * their defaults.
     */
    public ReviewEntity(String id, String reviewContent) {
        this.setId(id);
        this.reviewContent = reviewContent;
    }
}
