package com.miviren.app.pro.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 可加入项目的成员
 */
@Data
@NoArgsConstructor
public class MemberEntity {
    private String id;
    // 姓名
    private String trueName;

    public MemberEntity(String trueName) {
        this.trueName = trueName;
    }

    @Override
    public String toString() {
        return trueName != null ? trueName : "";
    }
}
