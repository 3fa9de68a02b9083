/*
 * Request body for project permissions; menuNameList starts empty rather than null.
 */
package com.miviren.app.common.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 查询项目权限的参数（菜单名列表），结果见 ProAuth
 */
@Data
public class ProAuthRequest {
    private List<String> menuNameList = new ArrayList<>();
}
