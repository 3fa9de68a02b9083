/*
 * Invitation row parsed by InviteFragment through Gson, exposing public fields with a numeric
 * inviteStatus beside its display text.
 */
package com.miviren.app.leave.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

public class InviteEntity extends BaseEntity implements Serializable {
    public String agreeTime;
    public String belongDeptName;
    public String belongRoleName;
    public String companyName;
    public String createTime;
    public int inviteStatus;
    public String inviteStatusText;
}
