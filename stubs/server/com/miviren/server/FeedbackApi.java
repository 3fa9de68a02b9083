// Part of the stand-in for the app's server: the users' feedback and the replies it gets.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Feedback {title, fbContent, fbStatus, createId, companyId} with its uploads tied by fkId; replies
 * {feedbackId, replyContent, createTime} are written by the service staff (no app screen writes them). A feedback
 * with a reply shows as answered.
 */
public class FeedbackApi implements Api {
    public static final String FEEDBACK = "feedback";
    public static final String REPLY = "feedbackReply";
    private static final String[] STATUS = {"待处理", "已回复"};

    @Override
    public void register(AppServer server) {
        // page {createId} → rows FeedbackEntity with statusText: the signed-in user's own feedback, newest first.
        server.post("sys/feedback/toSelf", c -> Paging.page(c, Rows.newestFirst(c.table(FEEDBACK).where("createId", c.userId())),
                f -> view(c.store(), f)));
        // {title, fbContent, fbStatus, fileIds} → the feedback's id.
        server.post("sys/feedback/doInsert", c -> {
            JsonObject feedback = c.table(FEEDBACK).insert(Rows.obj("title", c.required("title", "请输入标题"),
                    "fbContent", c.required("fbContent", "请输入反馈内容"), "fbStatus", 0,
                    "createId", c.userId(), "companyId", c.companyId()));
            AttachmentApi.link(c.store(), c.strings("fileIds"), Rows.str(feedback, "id"));
            return Rows.str(feedback, "id");
        });
        // {id} → the feedback with attaList and feedbackReplyExpList (oldest reply first).
        server.post("sys/feedback/getRelation", c -> {
            JsonObject feedback = c.table(FEEDBACK).get(c.str("id"));
            if (feedback == null || !c.userId().equals(Rows.str(feedback, "createId"))) {
                throw new Refusal("反馈不存在");
            }
            JsonObject v = view(c.store(), feedback);
            v.add("attaList", Rows.array(AttachmentApi.byFk(c.store(), Rows.str(feedback, "id"))));
            v.add("feedbackReplyExpList", Rows.array(replies(c.store(), Rows.str(feedback, "id"))));
            return v;
        });
    }

    private static List<JsonObject> replies(Store store, String feedbackId) {
        return store.table(REPLY).where("feedbackId", feedbackId);
    }

    private static JsonObject view(Store store, JsonObject f) {
        JsonObject v = f.deepCopy();
        int status = replies(store, Rows.str(f, "id")).isEmpty() ? Rows.integer(f, "fbStatus", 0) : 1;
        v.addProperty("fbStatus", status);
        v.addProperty("statusText", STATUS[Math.min(Math.max(status, 0), STATUS.length - 1)]);
        return v;
    }
}
