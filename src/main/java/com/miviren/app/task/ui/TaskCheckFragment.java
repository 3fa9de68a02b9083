/*
 * Lists tasks awaiting acceptance for the current project. Each page request to pro/task/checklist
 * carries the project id, and each response replaces the items and binds a new TaskCheckAdapter
 * over them. When an acceptance screen returns, the list is loaded again.
 */
package com.miviren.app.task.ui;

import android.app.Activity;
import android.content.Intent;

import app.common.util.AppHelper;

import com.miviren.app.relate.adapter.TaskCheckAdapter;
import com.miviren.app.base.ListFragment;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.miviren.app.task.entity.TaskEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 任务验收
 * 
 */
public class TaskCheckFragment extends ListFragment<TaskEntity> {

	public TaskCheckFragment() {
		super();
		// Set in the constructor so the URL is in place before any load. onRequestSuccess matches
		// this same string.
		this.setUrl("pro/task/checklist");
	}

	@Override
	public void onRequestSuccess(String url, String result, Activity self) {
		super.onRequestSuccess(url, result, self);
		if ("pro/task/checklist".equals(url)) {
			Type type = new TypeToken<CommonEntity<RowsEntity<TaskEntity>>>() {}.getType();
			CommonEntity<RowsEntity<TaskEntity>> comment = getGson().fromJson(result, type);
			// A response with no result object clears the list instead of keeping stale rows.
			if (comment.getResult() != null) {
				setItems(comment.getResult().getRows());
			}else{
				setItems(new ArrayList<TaskEntity>());
			}
			TaskCheckAdapter listAdapter = new TaskCheckAdapter(requireActivity(), this.getItems(), false);
			getListView().setAdapter(listAdapter);
		}
	}
	
	@Override
	public void loadPage(int offsetRows) {
		// The project id is put into the request parameters before every load, so switching
		// projects changes the next request.
		super.getRequest().getParamsMap().put("projectId", AppHelper.getCurrentProject(this.requireActivity()).getId());
		super.loadPage(offsetRows);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads using the current item count as the offset; for example, with 20 rows shown this
		// calls loadPage(20).
		loadPage(this.getItems().size());
	}


}
