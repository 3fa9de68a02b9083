/*
 * Carries a user name, a password and an email code id and value, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserForgetEmailEntity extends BaseEntity implements Serializable {
    //用户名
    private String userName;
    //密码
    private String userPwd;
    //邮箱验证码id
    private String emailCodeId;
    //邮箱验证码
    private String emailCode;
}
