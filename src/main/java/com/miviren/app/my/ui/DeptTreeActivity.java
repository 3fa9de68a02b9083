/*
 * Shows the department hierarchy as an expandable tree. The tree is requested on create, and again
 * whenever a child screen returns the DEPT result code. The reply is parsed on the UI thread: the
 * first entry of the tree data becomes the top node, and its descendants are added recursively.
 * The old view is removed before the new one is added, and all nodes are expanded. The "isManage"
 * extra, true by default, goes to every node's view holder.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.entity.TreeResult;
import com.miviren.app.my.adapter.DeptTreeAdapter;
import com.miviren.app.my.entity.DeptEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;

import com.unnamed.b.atv.model.TreeNode;

import java.lang.reflect.Type;

public class DeptTreeActivity extends BaseActivity {

    private ScrollView treeContainer;

    private TreeResult<DeptEntity> treeResult;

    /**
     * Passed to each DeptTreeAdapter; true unless the intent sets "isManage" otherwise.
     */
    private boolean manage = true;

    private LoadingButton backButton;

    @Override
    public void initView() {
        setContentView(R.layout.depttree);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeContainer = (ScrollView) this.findViewById(R.id.treeContainer);
        backButton = (LoadingButton) this.findViewById(R.id.viewbackBtn);
        backButton.setOnClickListener(new BackClickListener());
        manage = this.getIntent().getBooleanExtra("isManage", true);
        loadTree();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultEnum.DEPT.getCode()) {
            loadTree();
        }
    }

    private void loadTree() {
        this.sendRequest("sys/dept/toTree", null, this);
    }

    @Override
    public void onRequestSuccess(final String url, final String json,
                                 CommonEntity result, final Activity context) {
        super.onRequestSuccess(url, json, result, context);
        if ("sys/dept/toTree".equals(url)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Type type = new TypeToken<CommonEntity<TreeResult<DeptEntity>>>() {
                    }.getType();
                    CommonEntity<TreeResult<DeptEntity>> rs = getGson().fromJson(json, type);
                    treeResult = rs.getResult();
                    TreeNode rootNode = TreeNode.root();
                    // The tree data must hold at least one entry. Only the first is shown, and any
                    // further top-level entries are not.
                    TreeNode root = new TreeNode(treeResult.getTreeData().get(0))
                            .setViewHolder(new DeptTreeAdapter(getActivity(), manage));
                    addChildNodes(root, treeResult.getTreeData().get(0));
                    rootNode.addChild(root);
                    // A ScrollView accepts only one direct child, so the old tree must go before
                    // the new one is added.
                    treeContainer.removeAllViews();
                    com.unnamed.b.atv.view.AndroidTreeView treeView =
                            new com.unnamed.b.atv.view.AndroidTreeView(getActivity(), rootNode);
                    // With auto toggle off, tapping a node does not expand or collapse it by
                    // itself; expandAll below opens every level.
                    treeView.setUseAutoToggle(false);
                    treeContainer.addView(treeView.getView());
                    treeView.expandAll();
                }
            });
        }
    }

    /**
     * Adds a node for each child whose pid equals this department's id, then recurses into it. For
     * example, under id "1", children with pid "1" and "2" yield only the first. A null or empty
     * child list stops the recursion.
     */
    private void addChildNodes(TreeNode parent, DeptEntity entity) {
        if (entity.getChildren() != null && entity.getChildren().size() > 0) {
            for (int j = 0; j < entity.getChildren().size(); j++) {
                DeptEntity sub = entity.getChildren().get(j);
                if (sub.getPid().equals(entity.getId())) {
                    TreeNode node = new TreeNode(sub)
                            .setViewHolder(new DeptTreeAdapter(getActivity(), manage));
                    parent.addChild(node);
                    addChildNodes(node, sub);
                }
            }
        }
    }
}
