package com.miviren.app.pro.entity;

import java.util.List;

import lombok.Data;

/**
 * 获取权限
 */
@Data
public class CheckAuth {

    /**
     * 系统菜单
     */
    private List<String> menuAndOpList;

    /**
     * 项目权限菜单
     */
    private List<String> proMenuAndOpList;

    // 组织的用户列表
    private List<ProUsertEntity> proUserList;

    /**
     * 拥有的团队数量
     */
    private Integer takeProCount;
}
