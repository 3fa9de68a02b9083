// Part of the stand-in for the app's server: the company's notices, who read them, the help articles and the agreement.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Notices (Tables.NOTICE) {title, content (HTML, image srcs relative to the base URL), attaId, companyId}; the unread
 * list is WorkbenchApi's. Reads (Tables.NOTICE_READ) {noticeId, userId, createTime}. Help articles {id, title, content}.
 */
public class NoticeApi implements Api {
    public static final String ARTICLE = "article";
    /** The attendance setting's help (DeviceActivity's "帮助"). */
    public static final String DUTY_HELP_ID = "202203060001";
    /** The privacy agreement (sys/toProtocol). */
    public static final String AGREEMENT_ID = "agreement";

    @Override
    public void register(AppServer server) {
        server.store().table(ARTICLE).insert(Rows.obj("id", DUTY_HELP_ID, "title", "考勤设置",
                "content", "<h3>考勤设置</h3><p>1. 手机连接公司考勤用的Wi-Fi。</p><p>2. 在“提交设备”中点“刷新”，"
                        + "填写设备备注后提交。</p><p>3. 部门管理员可在“管理设备”中将设备加入或移出考勤。</p>"
                        + "<p>4. 连接已加入考勤的Wi-Fi后，在首页“考勤”中上下班打卡。</p>"));
        server.store().table(ARTICLE).insert(Rows.obj("id", AGREEMENT_ID, "title", "隐私协议",
                "content", "<h3>隐私协议</h3><p>我们收集您的账号、手机号与考勤用的Wi-Fi信息，仅用于登录、项目协作与考勤。</p>"
                        + "<p>未经您的同意，我们不会向第三方提供您的信息。</p>"));

        // NoticeEntity → the notice's HTML content.
        server.post("pro/notice/getContent", c -> Rows.str(notice(c), "content"));
        // NoticeEntity → the notice's id; the signed-in user has read it (once).
        server.post("pro/notice/doRead", c -> {
            String id = Rows.str(notice(c), "id");
            if (!read(c, id)) {
                c.table(Tables.NOTICE_READ).insert(Rows.obj("noticeId", id, "userId", c.userId()));
            }
            return id;
        });
        // page → rows NoticeEntity: the company's notices the user has read, newest first.
        server.post("pro/notice/haveread", c -> {
            List<JsonObject> notices = c.table(Tables.NOTICE).where(n -> c.companyId().equals(Rows.str(n, "companyId"))
                    && read(c, Rows.str(n, "id")));
            return Paging.page(c, Rows.newestFirst(notices));
        });
        // → the privacy agreement's HTML.
        server.post("sys/toProtocol", c -> Rows.str(c.table(ARTICLE).get(AGREEMENT_ID), "content"));
        // {id} → the help article's HTML.
        server.post("sys/article/getHelp", c -> {
            JsonObject article = c.table(ARTICLE).get(c.str("id"));
            if (article == null) {
                throw new Refusal("帮助文档不存在");
            }
            return Rows.str(article, "content");
        });
    }

    /** Whether the signed-in user has read the notice. */
    static boolean read(Call c, String noticeId) {
        String me = c.userId();
        return c.table(Tables.NOTICE_READ).first(r -> me.equals(Rows.str(r, "userId"))
                && noticeId.equals(Rows.str(r, "noticeId"))) != null;
    }

    /** The posted notice of the user's company. */
    private static JsonObject notice(Call c) {
        JsonObject notice = c.table(Tables.NOTICE).get(c.str("id"));
        if (notice == null || !c.companyId().equals(Rows.str(notice, "companyId"))) {
            throw new Refusal("公告不存在");
        }
        return notice;
    }
}
