/*
 * Sends a feedback with a title, body and one image through the list and form screens, and checks
 * what the server store keeps. It then adds a reply in the store and checks that the detail screen
 * shows the reply together with the attachment and body.
 */
package com.miviren.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.my.ui.FeedbackFormActivity;
import com.miviren.app.my.ui.FeedbackListActivity;
import com.miviren.app.my.ui.FeedbackViewActivity;
import com.miviren.server.AttachmentApi;
import com.miviren.server.FeedbackApi;
import com.miviren.server.Rows;

import org.junit.Test;

import java.io.IOException;

import app.common.PermissionUtils;

public class FeedbackTest extends MyTabBase {

    @Test
    public void sendFeedbackAndReadTheReply() throws IOException {
        // Grants PermissionUtils.getPermissions, a different set from the attendance tests, before
        // the first screen opens.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        MainTabActivity main = myTab();
        click(main, R.id.feedbackImage);
        FeedbackListActivity list = next(main, FeedbackListActivity.class);
        list.getCreateButton().performClick();
        FeedbackFormActivity form = next(list, FeedbackFormActivity.class);

        // The form checks the title before the content, each with its own toast, so the two empty
        // clicks hit them in that order.
        click(form, R.id.submitBtn);
        assertEquals("请输入反馈标题", lastToast());
        type(form, R.id.titleet, "打卡页面闪退");
        click(form, R.id.submitBtn);
        assertEquals("请输入反馈内容", lastToast());
        attachImage(form, "crash.png");
        type(form, R.id.contentEt, "点上班打卡后应用退出");
        click(form, R.id.submitBtn);
        // The form's result is handed to the list, and the test then waits on the list for the new
        // row.
        returnResult(list, form);
        JsonObject feedback = server.store().table(FeedbackApi.FEEDBACK).all().get(0);
        assertEquals("打卡页面闪退", Rows.str(feedback, "title"));
        assertEquals("点上班打卡后应用退出", Rows.str(feedback, "fbContent"));
        assertEquals(1, AttachmentApi.byFk(server.store(), Rows.str(feedback, "id")).size());

        waitUntil("the feedback listed", () -> findText(list, "打卡页面闪退") != null);
        // A new feedback is listed with the pending status.
        assertNotNull(findText(list, "待处理"));

        // The service staff answer it.
        server.store().table(FeedbackApi.REPLY).insert(Rows.obj("feedbackId", Rows.str(feedback, "id"),
                "replyContent", "已在新版本修复"));
        row(list, "打卡页面闪退").performClick();
        FeedbackViewActivity view = next(list, FeedbackViewActivity.class);
        waitUntil("the reply", () -> findText(view, "已在新版本修复") != null);
        assertEquals(1, ((ListView) view.findViewById(R.id.attalv)).getCount());
        WebView content = view.findViewById(R.id.contentWebView);
        // The body is shown as HTML in the WebView, not in a text view.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("点上班打卡后应用退出"));
        assertNotNull(findText(view, "打卡页面闪退"));
    }
}
