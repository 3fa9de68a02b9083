/*
 * Data holder for a mailbox account: address, real name, password and the email verification code
 * with its send id.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import lombok.Data;

import java.io.Serializable;

//邮件地址
@Data
public class UserEmailEntity extends BaseEntity  implements Serializable
{
    private String userName;// 邮箱帐号
    private String trueName;// 真实姓名
    private String userPwd;// 邮箱密码
    /**
     * Pairs with emailCode below.
     */
    private String emailCodeId;// 验证码发送ID
    private String emailCode;// 邮箱验证码
}
