/*
 * Answers whether the user may create items under an auth key by checking that the cached
 * ProAuthStore map lists at least one project for it.
 */
package com.miviren.app.util;

import android.content.Context;

import com.miviren.app.common.entity.ProAuth;
import com.miviren.app.pro.entity.ProjectEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProjectAuthHelper {

    public static boolean hasCreateAuth(Context context, String authKey) {
        // True only when the key exists and its project list is non-empty; a missing key gives the
        // empty list and so false.
        return getCreateAuthProjects(context, authKey).size() > 0;
    }

    public static List<ProjectEntity> getCreateAuthProjects(Context context, String authKey) {
        Map<String, ProAuth> proAuthMap = ProAuthStore.loadAuthMap(context);
        if (proAuthMap.containsKey(authKey)) {
            return proAuthMap.get(authKey).getCreateAuthProList();
        }
        return Collections.emptyList();
    }
}
