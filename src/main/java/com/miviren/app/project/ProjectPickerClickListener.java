/*
 * Lets an EditText open a one-column picker of the projects the user may create in for a given
 * auth key; the list is loaded once from ProAuthStore at construction. Each click builds a new
 * picker that starts on the current selection. Picking a row writes its name into the EditText,
 * remembers its id and passes that id to the form activity, which sets the project and loads its
 * users.
 */
package com.miviren.app.project;

import android.view.View;
import android.widget.EditText;

import com.miviren.app.base.BaseProFormActivity;
import com.miviren.app.pro.entity.ProjectEntity;
import com.miviren.app.util.ProAuthStore;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目的点击事件
 */
public class ProjectPickerClickListener implements View.OnClickListener {

    private BaseProFormActivity activity;

    private String authKey;

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    //选中项目id
    private String selectedId = "";

    /**
     * Read once in the constructor, so auth data saved later is not seen by this listener.
     */
    private List<ProjectEntity> projects;

    public ProjectPickerClickListener(BaseProFormActivity activity, String authKey) {
        this.authKey = authKey;
        this.activity = activity;
        projects = ProAuthStore.getCreateAuthProjects(activity, authKey);
    }

    /**
     * Linear search by id: with projects A, B and C and selectedId equal to C's id it returns 2,
     * and with no match, including an empty id, it returns 0.
     */
    private int indexOfSelected() {
        int i = 0;
        for (int j = 0; j < projects.size(); j++) {
            if (projects.get(j).getId().equals(selectedId)) {
                i = j;
                break;
            }
        }
        return i;
    }

    private List<String> buildProjectNames() {
        List<String> projectNames = new ArrayList();
        for (ProjectEntity projectEntity : projects) {
            projectNames.add(projectEntity.getProjectName());
        }
        return projectNames;
    }

    private void onProjectPicked(EditText tv, int option1, int option2, int option3, View v) {
        List<String> reqTypeNames = buildProjectNames();
        //返回的分别是三个级别的选中位置
        String text = reqTypeNames.get(option1);
        tv.setText(text);
        selectedId = projects.get(option1).getId();
        activity.setProjectId(selectedId);
        activity.loadProUsers(selectedId);
    }


    @Override
    public void onClick(View v) {
        // Must be attached to an EditText; the cast fails for any other view.
        EditText tv = (EditText) v;
        OptionsPickerView opv = new OptionsPickerBuilder(activity,
                (options1, options2, options3, vv) -> {
                    onProjectPicked(tv, options1, options2, options3, vv);
                }).setSelectOptions(indexOfSelected()).build();
        opv.setPicker(buildProjectNames());
        opv.show();
    }
}
