package com.miviren.app.common.entity;

import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.UserEntity;

/**
 * 接口响应数据对象
 */
public class UserResponseEntity extends CommonEntity<UserEntity> {

}
