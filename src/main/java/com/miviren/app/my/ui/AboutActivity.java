/*
 * Shows the about screen. It sets the header title, shows the app's version name, and fills four
 * text views from the config dictionary entries whose ids match four constants.
 */
package com.miviren.app.my.ui;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.BdEntity;
import com.miviren.app.R;
import com.miviren.app.my.constant.StringConstants;

import app.common.VersionUtils;
import app.util.DictLoader;
import app.util.DictType;

import java.util.List;

public class AboutActivity extends BaseActivity {

    public final String[] permissions = {Manifest.permission.CALL_PHONE};

    @Override
    public void initView() {
        setContentView(R.layout.about);
    }

    /**
     * 创建activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getResources().getString(R.string.aboutTitle));
        TextView version = (TextView) findViewById(R.id.versionTv);
        TextView sittv = (TextView) findViewById(R.id.sitetv);
        TextView comtv = (TextView) findViewById(R.id.companytv);
        TextView emailtv = (TextView) findViewById(R.id.emailtv);
        TextView qqtv = (TextView) findViewById(R.id.qqtv);
        // The version name comes from VersionUtils for this context, not from the config list
        // below.
        version.setText(VersionUtils.getVersionName(this));
        //返回按钮
        this.initBackButton();
        // Each entry is checked against all four ids. A view with no matching entry keeps the text
        // from its layout. If two entries share an id, the later one in the list wins, since each
        // match overwrites the text.
        List<BdEntity> configs = DictLoader.load(DictType.CONFIG);
        for (BdEntity bd : configs) {
            if (StringConstants.primaryId.equals(bd.id)) {
                sittv.setText(bd.bdValue);
            }
            if (StringConstants.secondaryId.equals(bd.id)) {
                comtv.setText(bd.bdValue);
            }
            if (StringConstants.tertiaryId.equals(bd.id)) {
                emailtv.setText(bd.bdValue);
            }
            if (StringConstants.quaternaryId.equals(bd.id)) {
                qqtv.setText(bd.bdValue);
            }
        }
    }

}
