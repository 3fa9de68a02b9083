/*
 * Holds a user's login and registration data as a plain bean. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString, and @NoArgsConstructor adds an empty constructor beside
 * the four written here. Each constructor fills only the fields it takes, and the other fields
 * stay null. The exceptions are userType, which starts at 1, and deviceType, which starts at "A",
 * because field initializers run before every constructor body.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 我的-登录实体
 */
@Data
@NoArgsConstructor
public class UserEntity extends BaseEntity implements Serializable {
    //用户ID
    private String id;
    //手机号
    private String userMobile;
    //真实姓名
    private String trueName;
    //登录密码
    private String userPwd;
    //用户名
    private String userName;
    //验证码ID
    private String verificationId;
    //验证码
    private String verificationCode;
    //是否超级管理员
    private Boolean isSuper;
    //用户所属企业ID
    private String belongCompanyId;
    private String belongCompanyName;
    //用户状态
    private Integer userStatus;
    //短信验证码
    private String smsCode;
    //用户类型，默认为1
    private Integer userType = 1;
    //企业注册用_企业名称
    private String companyName;
    //角色id
    private String belongRoleId;
    //所属部门ID
    private String belongDeptId;
    //图片验证码id
    private String imageId;
    //图片验证码
    private String imageCode;
    //品牌信息
    private String brand;
    //设备类型，默认为A
    private String deviceType = "A";
    //微信code
    private String wxCode;
    //是否注册
    private Boolean isRegister;
    //头像
    private String headimgurl;
    //应用ID
    private String appId;
    //用户状态文字
    private String userStatusText;
    //邮箱验证码id
    private String emailCodeId;
    //邮箱验证码
    private String emailCode;

    /**
     * Sets only userName; every other field keeps its default.
     */
    public UserEntity(String user_name) {
        this.userName = user_name;
    }

    /**
     * Pairs verificationId with smsCode and leaves verificationCode null, unlike the four-argument
     * constructor.
     */
    public UserEntity(String userMobile, String verificationId, String smsCode) {
        this.userMobile = userMobile;
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }


    public UserEntity(String userName, String userMobile) {
        this.userName = userName;
        this.userMobile = userMobile;
    }

    /**
     * Pairs verificationId with verificationCode and stores userPwd exactly as passed.
     */
    public UserEntity(String userName, String userPwd, String verificationId, String verificationCode) {
        this.userName = userName;
        this.userPwd = userPwd;
        this.verificationId = verificationId;
        this.verificationCode = verificationCode;
    }
}
