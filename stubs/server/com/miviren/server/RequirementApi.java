// Part of the stand-in for the app's server: requirements and their review records.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A new requirement gets a pending review record (Tables.REVIEW_LOG) for each member of its project (for its creator
 * when it has no project or the project no members); doReview marks the record reviewed with its content, and the
 * reviewed records make the requirement's review log. completionRatio 100 means done: no edit or delete then.
 * The lists of the tabs (pro/requirement/created, pro/reviewlog/doPage) are in TabListsApi.
 */
public class RequirementApi implements Api {
    /** The fields the form sends that the requirement row keeps. */
    private static final String[] FORM_FIELDS = {"requirementTitle", "requirementDesc", "presenter", "projectId", "proModule",
            "requirementSrc", "priorityLevel", "workHours"};

    @Override
    public void register(AppServer server) {
        server.post("pro/requirement/doInsert", c -> {
            JsonObject requirement = form(c, new JsonObject());
            requirement.addProperty("completionRatio", 0);
            requirement.addProperty("versionCode", Rows.integer(c.body(), "versionCode", 0));
            requirement.addProperty("createId", c.userId());
            requirement.addProperty("createName", Rows.str(c.user(), "trueName"));
            requirement.addProperty("companyId", c.companyId());
            c.table(Tables.REQUIREMENT).insert(requirement);
            String id = Rows.str(requirement, "id");
            AttachmentApi.link(c.store(), c.strings("fileIds"), id);
            List<String> reviewers = new ArrayList<>();
            for (JsonObject m : c.table(Tables.PRO_USER).where("projectId", Rows.str(requirement, "projectId"))) {
                if (Rows.integer(m, "recordStatus", 0) == 0 && !reviewers.contains(Rows.str(m, "userId"))) {
                    reviewers.add(Rows.str(m, "userId"));
                }
            }
            if (reviewers.isEmpty()) {
                reviewers.add(c.userId());
            }
            for (String reviewer : reviewers) {
                c.table(Tables.REVIEW_LOG).insert(Rows.obj("requirementId", id, "receiverId", reviewer, "reviewStatus", 0,
                        "createId", c.userId()));
            }
            return id;
        });
        server.post("pro/requirement/doUpdate", c -> {
            JsonObject requirement = requirement(c, c.str("id"));
            if (Rows.integer(requirement, "completionRatio", 0) == 100) {
                throw new Refusal("需求已完成，不能编辑");
            }
            form(c, requirement);
            AttachmentApi.link(c.store(), c.strings("fileIds"), Rows.str(requirement, "id"));
            return Rows.str(requirement, "id");
        });
        // {id} → the description HTML for the editor.
        server.post("pro/requirement/getDesc", c -> {
            String desc = Rows.str(requirement(c, c.str("id")), "requirementDesc");
            return desc == null ? "" : BugApi.absoluteSrcs(desc, c.server().baseUrl());
        });
        // {ids} → deletes my requirements that are not done, with their review records and attachments.
        server.post("pro/requirement/doDel", c -> {
            List<String> ids = c.strings("ids");
            if (ids.isEmpty()) {
                throw new Refusal("请选择要删除的需求");
            }
            for (String id : ids) {
                JsonObject requirement = requirement(c, id);
                if (!c.userId().equals(Rows.str(requirement, "createId"))) {
                    throw new Refusal("只能删除自己创建的需求");
                }
                if (Rows.integer(requirement, "completionRatio", 0) == 100) {
                    throw new Refusal("需求已完成，不能删除");
                }
            }
            for (String id : ids) {
                c.table(Tables.REQUIREMENT).delete(id);
                c.table(Tables.REVIEW_LOG).deleteWhere("requirementId", id);
                AttachmentApi.dropOf(c.store(), id);
            }
            return ids.size();
        });
        // {id: requirement id} → {requirementDesc, attaList, reviewLogList: the reviews done, newest first}.
        server.post("pro/requirement/getRelation", c -> {
            JsonObject requirement = requirement(c, c.str("id"));
            String id = Rows.str(requirement, "id");
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonObject review : c.table(Tables.REVIEW_LOG).where("requirementId", id)) {
                if (Rows.integer(review, "reviewStatus", 0) == 1) {
                    reviews.add(Rows.obj("id", Rows.str(review, "id"), "reviewContent", Rows.str(review, "reviewContent"),
                            "receiverName", Views.trueName(c.store(), Rows.str(review, "receiverId")),
                            "reviewTime", Rows.str(review, "reviewTime")));
                }
            }
            reviews.sort((a, b) -> Rows.str(b, "reviewTime").compareTo(Rows.str(a, "reviewTime")));
            String desc = Rows.str(requirement, "requirementDesc");
            return Rows.obj("requirementDesc", desc == null ? "" : desc, "attaList", AttachmentApi.byFk(c.store(), id),
                    "reviewLogList", reviews);
        });
        // {id: my pending review record, reviewContent} → reviewed.
        server.post("pro/reviewlog/doReview", c -> {
            JsonObject review = c.table(Tables.REVIEW_LOG).get(c.str("id"));
            if (review == null || c.table(Tables.REQUIREMENT).get(Rows.str(review, "requirementId")) == null) {
                throw new Refusal("需求不存在");
            }
            if (!c.userId().equals(Rows.str(review, "receiverId"))) {
                throw new Refusal("该需求不是请您评审的");
            }
            if (Rows.integer(review, "reviewStatus", 0) != 0) {
                throw new Refusal("该需求已评审");
            }
            review.addProperty("reviewContent", c.required("reviewContent", "请填写评审意见"));
            review.addProperty("reviewStatus", 1);
            review.addProperty("reviewTime", Store.now());
            return Rows.str(review, "id");
        });
    }

    /** Copies the form's fields onto the row, after the form's checks. */
    private static JsonObject form(Call c, JsonObject requirement) {
        String[][] required = {{"requirementTitle", "请输入需求标题"}, {"priorityLevel", "请选择优先级"},
                {"requirementSrc", "请选择需求来源"}, {"workHours", "请输入预估工时(小时)"}, {"presenter", "请输入提出人"}};
        for (String[] field : required) {
            c.required(field[0], field[1]);
        }
        if (!Rows.blank(c.body(), "projectId") && c.table(Tables.PROJECT).get(c.str("projectId")) == null) {
            throw new Refusal("项目不存在");
        }
        Rows.copy(c.body(), requirement, FORM_FIELDS);
        if (!Rows.blank(requirement, "requirementDesc")) {
            requirement.addProperty("requirementDesc", BugApi.relativeSrcs(Rows.str(requirement, "requirementDesc"),
                    c.server().baseUrl()));
        }
        return requirement;
    }

    /** The requirement of that id; a Refusal when it is gone. */
    private static JsonObject requirement(Call c, String id) {
        JsonObject requirement = c.table(Tables.REQUIREMENT).get(id);
        if (requirement == null) {
            throw new Refusal("需求不存在");
        }
        return requirement;
    }
}
