/*
 * Holds one integer status, reachable as a public field or through Lombok accessors.
 */
package com.miviren.app.my.entity;

import lombok.Data;

@Data
public class SettingResultEntity {

    public Integer status;

}
