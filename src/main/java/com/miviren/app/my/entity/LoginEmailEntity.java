/*
 * Groups two name fields, a password and an email code with its id for a login request, with
 * accessors from Lombok.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class LoginEmailEntity extends BaseEntity implements Serializable {

    private String userName;

    private String trueName;

    private String userPwd;

    private String emailCodeId;

    private String emailCode;

}
