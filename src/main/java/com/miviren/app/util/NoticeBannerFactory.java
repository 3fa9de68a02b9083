/*
 * Turns notices into a NoticeBannerEntity of paired image URLs and captions for the home banner,
 * one pair per notice, or a one-slide placeholder when there are none.
 */
package com.miviren.app.util;

import android.app.Activity;

import com.miviren.app.my.entity.NoticeBannerEntity;
import com.miviren.app.my.entity.NoticeEntity;

import app.util.Constants;

import java.util.List;

public class NoticeBannerFactory {

    public static NoticeBannerEntity createEmptyBanner() {
        NoticeBannerEntity noticeBannerEntity = new NoticeBannerEntity();
        noticeBannerEntity.getUrlList().add("https://cdn.example/no_notice.jpg");
        noticeBannerEntity.getDesList().add("暂无消息");
        return noticeBannerEntity;
    }

    public static NoticeBannerEntity createBanner(List<NoticeEntity> notices, Activity activity) {
        NoticeBannerEntity noticeBannerEntity = new NoticeBannerEntity();
        for (NoticeEntity noticeEntity : notices) {
            // Each image URL is the server base URL plus the attachment image path and the
            // notice's attachment id, and the caption is its title; this keeps both lists
            // index-aligned with the input.
            noticeBannerEntity.getUrlList().add(Constants.getServerUrl(activity)+"/sys/attachment/image/" + noticeEntity.getAttaId());
            noticeBannerEntity.getDesList().add(noticeEntity.getTitle());
        }
        return noticeBannerEntity;
    }
}
