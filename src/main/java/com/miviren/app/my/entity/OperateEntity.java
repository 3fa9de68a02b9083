/*
 * Names one button by name and id and links it to a menu through menuId.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OperateEntity extends BaseEntity implements Serializable {

    private String btnName;

    private String menuId;

    private String btnId;

}
