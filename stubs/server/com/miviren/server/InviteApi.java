// Part of the stand-in for the app's server: invitations to join a company, the user's companies and taken projects.
package com.miviren.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites {userId (the invitee), companyId, companyName, belongDeptId, belongDeptName, belongRoleId, belongRoleName,
 * inviteStatus 0 pending / 1 agreed / -1 refused, createTime, agreeTime (when answered)} are sent from the company's
 * side (no app screen sends them). The app answers with the invite as it shows it (InviteEntity has no id), so the
 * answer finds the user's pending invite by its company, department, role and time. An agreed invite makes the user a
 * member of that company (COMPANY_USER {userId, companyId, deptId, roleId}).
 */
public class InviteApi implements Api {
    public static final String INVITE = "invite";
    public static final String COMPANY_USER = "companyUser";

    @Override
    public void register(AppServer server) {
        // page → rows InviteEntity with inviteStatusText: the user's invites, newest first.
        server.post("pro/invite/toMy", c -> Paging.page(c, Rows.newestFirst(c.table(INVITE).where("userId", c.userId())), i -> {
            JsonObject v = i.deepCopy();
            int status = Rows.integer(i, "inviteStatus", 0);
            v.addProperty("inviteStatus", status);
            v.addProperty("inviteStatusText", status == 1 ? "已同意" : status == -1 ? "已拒绝" : "待处理");
            return v;
        }));
        // InviteEntity → the company's id; the user joins the company.
        server.post("pro/invite/doAgree", c -> {
            JsonObject invite = answer(c, 1);
            c.table(COMPANY_USER).insert(Rows.obj("userId", c.userId(), "companyId", Rows.str(invite, "companyId"),
                    "deptId", Rows.str(invite, "belongDeptId"), "roleId", Rows.str(invite, "belongRoleId")));
            return Rows.str(invite, "companyId");
        });
        // InviteEntity → the company's id.
        server.post("pro/invite/doRefuse", c -> Rows.str(answer(c, -1), "companyId"));
        // page → rows CompanyEntity: the user's own company, then the companies joined by invitation.
        server.post("sys/company/doPersonal", c -> {
            List<JsonObject> companies = new ArrayList<>();
            JsonObject own = c.table(Tables.COMPANY).get(c.companyId());
            if (own != null) {
                companies.add(own);
            }
            for (JsonObject m : c.table(COMPANY_USER).where("userId", c.userId())) {
                JsonObject company = c.table(Tables.COMPANY).get(Rows.str(m, "companyId"));
                if (company != null && !companies.contains(company)) {
                    companies.add(company);
                }
            }
            return Paging.page(c, companies);
        });
        // page → rows ProjectEntity: the projects the user takes part in (an active member), newest first.
        server.post("pro/takepro/doPage", c -> {
            List<JsonObject> projects = new ArrayList<>();
            for (JsonObject m : c.table(Tables.PRO_USER).where("userId", c.userId())) {
                JsonObject p = c.table(Tables.PROJECT).get(Rows.str(m, "projectId"));
                if (p != null && Rows.integer(m, "recordStatus", 0) == 0 && Rows.integer(p, "recordStatus", 0) == 0
                        && !projects.contains(p)) {
                    projects.add(p);
                }
            }
            return Paging.page(c, Rows.newestFirst(projects), p -> Views.project(c.store(), p));
        });
    }

    /** Records the answer on the user's pending invite that the posted one shows. */
    private static JsonObject answer(Call c, int status) {
        JsonObject posted = c.body();
        JsonObject invite = c.table(INVITE).first(i -> c.userId().equals(Rows.str(i, "userId"))
                && Rows.integer(i, "inviteStatus", 0) == 0
                && same(i, posted, "companyName") && same(i, posted, "createTime")
                && same(i, posted, "belongDeptName") && same(i, posted, "belongRoleName"));
        if (invite == null) {
            throw new Refusal("邀请不存在或已处理");
        }
        invite.addProperty("inviteStatus", status);
        invite.addProperty("agreeTime", Store.now());
        return invite;
    }

    /** Whether the posted field (when sent) is the stored one. */
    private static boolean same(JsonObject stored, JsonObject posted, String field) {
        return Rows.blank(posted, field) || posted.get(field).getAsString().equals(Rows.str(stored, field));
    }
}
