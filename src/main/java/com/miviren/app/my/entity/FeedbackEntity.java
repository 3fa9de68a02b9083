/*
 * Holds one feedback item: its text, a numeric status with display text, creation time, attached
 * files and replies, with accessors generated by Lombok.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;
import com.base.entity.FileEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FeedbackEntity extends BaseEntity implements Serializable {

    private String id;

    private String title;

    private String fbContent;

    private int fbStatus;

    private String statusText;

    private String createTime;

    private List<FileEntity> attaList;

    private List<FeedbackReplyEntity> feedbackReplyExpList;

    /**
     * Sets only the three given fields, so the id, times, status text and both lists stay null.
     */
    public FeedbackEntity(String title, String fbContent, int fbStatus) {
        this.title = title;
        this.fbContent = fbContent;
        this.fbStatus = fbStatus;
    }

    public FeedbackEntity() {
    }
}
