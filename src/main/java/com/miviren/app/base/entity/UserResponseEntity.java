/*
 * Binds CommonEntity's type parameter to UserEntity, giving a concrete class whose generic
 * superclass keeps UserEntity visible to reflection.
 */
package com.miviren.app.base.entity;

import com.base.entity.CommonEntity;
import com.miviren.app.my.entity.UserEntity;

public class UserResponseEntity extends CommonEntity<UserEntity> {
}
