/*
 * Pairs an unread notice count with the unread notices themselves.
 */
package com.miviren.app.my.entity;

import java.util.List;

import lombok.Data;

@Data
public class NoticeResultEntity {

    private int unreadCount;

    private List<NoticeEntity> unreadList;

}
