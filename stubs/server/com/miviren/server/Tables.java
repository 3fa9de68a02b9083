// Part of the stand-in for the app's server: the names of the store's tables, shared by the areas' classes.
package com.miviren.server;

/**
 * Rows carry the app's entity field names. Every row has id and createTime (Table.insert sets them); rows a user
 * makes carry createId and createName; rows of a company carry companyId; rows of a project carry projectId.
 */
public final class Tables {
    /** UserEntity rows (+ userPwd as sent by register/reset, isSuper, belongCompanyId, belongRoleId, belongDeptId). */
    public static final String USER = "user";
    /** {id, companyName, startTime, endTime}. */
    public static final String COMPANY = "company";
    /** DeptEntity rows (+ companyId); the company's root has pid "0". */
    public static final String DEPT = "dept";
    /** RoleEntity rows (+ companyId, menuAndOpList: the rights, see Rights). */
    public static final String ROLE = "role";
    /** Role members beside a user's belongRoleId: {userId, roleId} (see Rights.rolesOf). */
    public static final String ROLE_USER = "roleUser";
    /** Dictionary entries {id, typeCode, bdValue, bdKey, sortNum}; see Seed for the typeCodes. */
    public static final String BD = "bd";
    /** ProjectEntity rows (+ companyId, createId). */
    public static final String PROJECT = "project";
    /** Project members: ProUsertEntity rows {userId, roleId, projectId, recordStatus 0 = in, 1 = quit}. */
    public static final String PRO_USER = "proUser";
    /** ModuleEntity rows. */
    public static final String MODULE = "module";
    /** TaskEntity rows (taskStatus 0 to start, 1 started, 2 done awaiting check, 3 checked). */
    public static final String TASK = "task";
    /** BugEntity rows (bugStatus 0 unconfirmed, 1 confirmed, 2 solved awaiting close, 3 closed). */
    public static final String BUG = "bug";
    /** A bug's receiver records {bugId (the bug's id), receiverId, receiveStatus -1/0/1/2, solution, workHours, ...}. */
    public static final String BUG_RECEIVER = "bugReceiver";
    /** RequirementEntity rows. */
    public static final String REQUIREMENT = "requirement";
    /** Review records {requirementId, receiverId, reviewStatus 0 pending / 1 done, reviewContent, reviewTime}. */
    public static final String REVIEW_LOG = "reviewLog";
    /** WorkItemLogEntity rows (+ companyId, projectId, and the fkId of the bug/task/requirement). */
    public static final String WORK_ITEM_LOG = "workItemLog";
    /** NoticeEntity rows {title, content, attaId, companyId}. */
    public static final String NOTICE = "notice";
    /** Notices read: {noticeId, userId}. */
    public static final String NOTICE_READ = "noticeRead";
    /** FileEntity rows; the bytes are kept by Store.putFile under the same id. */
    public static final String ATTACHMENT = "attachment";
    /** Phones registered by sys/mobile/pmDevice {brand, deviceCode, deviceType}. */
    public static final String PM_DEVICE = "pmDevice";
    /** WorkLogEntity rows. */
    public static final String WORKLOG = "worklog";
    /** DutyEntity rows (clock-ins). */
    public static final String DUTY = "duty";
    /** WorkPlanEntity rows. */
    public static final String WORKPLAN = "workplan";

    private Tables() {
    }
}
