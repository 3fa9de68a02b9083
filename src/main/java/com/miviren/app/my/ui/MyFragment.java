/*
 * Builds the profile tab: it shows the signed-in user's avatar, name and company, their
 * completed-work counts, and a grid of menu entries that open other screens. onCreateView inflates
 * the layout and hands it to initViews. initViews reads the user and counts from SessionStore,
 * wires every grid to one shared click listener and hides the admin entries the user has no
 * permission for. onGridClick routes each click by view id, and some routes first ask for
 * confirmation or runtime permissions through the callback methods below it. When the stored user
 * has no avatar URL, a getUserInfo request is sent, and onRequestSuccess saves the returned URL
 * into the stored user and draws it.
 */
package com.miviren.app.my.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.component.ImageGrid;
import com.base.entity.CommonEntity;
import com.miviren.app.LoginActivity;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.entity.WorkbenchCount;
import com.miviren.app.my.entity.UserEntity;
import com.developer.kalert.KAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.permissionx.guolindev.PermissionX;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.common.PermissionUtils;
import app.common.SessionStore;
import app.ui.fragment.SimpleFragment;
import app.util.PermissionChecker;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MyFragment extends SimpleFragment {
	/**
	 * dutySetGrid opens DeviceActivity behind a permission check; the three grids after it are the
	 * entries that initMenuVisibility may hide.
	 */
	private ImageGrid dutySetGrid;
	private ImageGrid userMsgGrid;
	private ImageGrid roleMsgGrid;
	private ImageGrid deptMsgGrid;
	
	private ImageGrid userSetGrid;
	private ImageGrid mobileGrid;
	private ImageGrid exitGrid;
	private ImageGrid aboutGrid;
	private ImageGrid destroyAcctGrid;
	private ImageGrid privacyGrid;
	private ImageGrid userAgreeGrid;
	private CircleImageView userAvatar;
	private ImageView feedbackImage;
	private TextView trueNameView;
	private TextView companyNameView;
	
	/**
	 * Loaded from SessionStore in initViews; onRequestSuccess writes the avatar URL into this same
	 * object and saves it back, so it must be set before the getUserInfo reply is handled.
	 */
	private UserEntity user;
	/**
	 * Set in initViews; showWorkbenchCounts reads its own copy from SessionStore rather than this
	 * field.
	 */
	private WorkbenchCount workbenchCount;

	/**
	 * Hides the user, role and dept entries whose menu permission PermissionChecker denies, and
	 * GONE also frees their space in the layout. It must run after initViews has found these three
	 * grids, or their fields are still null.
	 */
	private void initMenuVisibility() {
		if(!PermissionChecker.hasPermission(getCurActivity(), R.string.userMenuName)) {
			userMsgGrid.setVisibility(View.GONE);
		}
		if(!PermissionChecker.hasPermission(getCurActivity(), R.string.roleMenuName)) {
			roleMsgGrid.setVisibility(View.GONE);
		}
		if(!PermissionChecker.hasPermission(getCurActivity(), R.string.deptMenuName)) {
			deptMsgGrid.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the three completed-count labels from the counts held in SessionStore; the requirement
	 * label shows reviewCompleteCount. String.valueOf turns each count into text, because passing
	 * an int straight to setText would pick the resource-id overload.
	 */
	private void showWorkbenchCounts(View parent) {
		WorkbenchCount workbenchCount = SessionStore.getWorkbenchCount(this.getCurActivity());
		TextView taskTextView = (TextView) parent.findViewById(R.id.donetaskCountText);
		TextView bugTextView = (TextView) parent.findViewById(R.id.doneBugCountText);
		TextView requirementTextView = (TextView) parent.findViewById(R.id.doneRequirementCountText);
		
		taskTextView.setText(String.valueOf(workbenchCount.taskCompleteCount));
		bugTextView.setText(String.valueOf(workbenchCount.bugCompleteCount));
		requirementTextView.setText(String.valueOf(workbenchCount.reviewCompleteCount));
	}
	/**
	 * Wires the whole layout once per inflate. The avatar view is found first because both the
	 * direct Picasso load here and the reply handler in onRequestSuccess draw into it.
	 */
	private void initViews(View parent){
		user = SessionStore.getUser(getCurActivity());
		workbenchCount = SessionStore.getWorkbenchCount(getCurActivity());
		userAvatar = (CircleImageView)parent.findViewById(R.id.userImage);
		// A null or empty avatar URL sends a user-info request instead of loading an image; the
		// reply is handled in onRequestSuccess.
		if(null != user.getHeadimgurl() && !user.getHeadimgurl().isEmpty()) {
			Picasso.get().load(user.getHeadimgurl()).into(userAvatar);
		} else {
			sendRequest("sys/user/getUserInfo", null);
		}
		// Every grid follows the same steps: resize by the shared factor, then set its icon, its
		// label and the shared listener, which tells the grids apart by view id.
		dutySetGrid = (ImageGrid)parent.findViewById(R.id.dutysetgrid);
		ToastUtils.resize(dutySetGrid, getCurActivity(), 0.25f);
		dutySetGrid.setImageView(R.drawable.dutyset);
		dutySetGrid.setText(this.getString(R.string.duty_setting));
		dutySetGrid.setOnClickListener(gridClickListener);
		
		userMsgGrid = (ImageGrid)parent.findViewById(R.id.usermsggrid);
		ToastUtils.resize(userMsgGrid, getCurActivity(), 0.25f);
		userMsgGrid.setImageView(R.drawable.usersys);
		userMsgGrid.setText(this.getString(R.string.usermsgText));
		userMsgGrid.setOnClickListener(gridClickListener);
		roleMsgGrid = (ImageGrid)parent.findViewById(R.id.rolemsggrid);
		ToastUtils.resize(roleMsgGrid, getCurActivity(), 0.25f);
		roleMsgGrid.setImageView(R.drawable.rolesys);
		roleMsgGrid.setText(this.getString(R.string.rolemsgText));
		roleMsgGrid.setOnClickListener(gridClickListener);
		deptMsgGrid = (ImageGrid)parent.findViewById(R.id.deptmsggrid);
		ToastUtils.resize(deptMsgGrid, getCurActivity(), 0.25f);
		deptMsgGrid.setImageView(R.drawable.deptsys);
		deptMsgGrid.setText(this.getString(R.string.deptmsgText));
		deptMsgGrid.setOnClickListener(gridClickListener);
		
		userSetGrid = (ImageGrid)parent.findViewById(R.id.usersetgrid);
		ToastUtils.resize(userSetGrid, getCurActivity(), 0.25f);
		userSetGrid.setImageView(R.drawable.personalset);
		userSetGrid.setText(this.getString(R.string.usercenter_setting));
		userSetGrid.setOnClickListener(gridClickListener);
		mobileGrid = (ImageGrid)parent.findViewById(R.id.mobilegrid);
		ToastUtils.resize(mobileGrid, getCurActivity(), 0.25f);
		mobileGrid.setImageView(R.drawable.mobilenum);
		mobileGrid.setText(this.getString(R.string.modify_email));
		mobileGrid.setOnClickListener(gridClickListener);
		aboutGrid = (ImageGrid)parent.findViewById(R.id.aboutgrid);
		ToastUtils.resize(aboutGrid, getCurActivity(), 0.25f);
		aboutGrid.setImageView(R.drawable.about);
		aboutGrid.setText(this.getString(R.string.aboutTitle));
		aboutGrid.setOnClickListener(gridClickListener);
		privacyGrid = (ImageGrid)parent.findViewById(R.id.privacygrid);
		ToastUtils.resize(privacyGrid, getCurActivity(), 0.25f);
		privacyGrid.setImageView(R.drawable.privacy);
		privacyGrid.setText(this.getString(R.string.privacy_text));
		privacyGrid.setOnClickListener(gridClickListener);
		userAgreeGrid = (ImageGrid)parent.findViewById(R.id.useragreegrid);
		ToastUtils.resize(userAgreeGrid, getCurActivity(), 0.25f);
		userAgreeGrid.setImageView(R.drawable.useragreement);
		userAgreeGrid.setText(this.getString(R.string.useragreement_text));
		userAgreeGrid.setOnClickListener(gridClickListener);
		exitGrid = (ImageGrid)parent.findViewById(R.id.exitgrid);
		ToastUtils.resize(exitGrid, getCurActivity(), 0.25f);
		exitGrid.setImageView(R.drawable.logout);
		exitGrid.setText(this.getString(R.string.exit_text));
		exitGrid.setOnClickListener(gridClickListener);
		destroyAcctGrid = (ImageGrid)parent.findViewById(R.id.destroyacctgrid);
		ToastUtils.resize(destroyAcctGrid, getCurActivity(), 0.25f);
		destroyAcctGrid.setImageView(R.drawable.desacct);
		destroyAcctGrid.setText(this.getString(R.string.destoryacctText));
		destroyAcctGrid.setOnClickListener(gridClickListener);
		// The feedback icon shares the grid listener too, and onGridClick tells it apart by its
		// id.
		feedbackImage = (ImageView)parent.findViewById(R.id.feedbackImage);
		feedbackImage.setOnClickListener(gridClickListener);
		trueNameView = (TextView)parent.findViewById(R.id.trueNameTv);
		companyNameView = (TextView)parent.findViewById(R.id.companyNameTv);
		// Name and company come from a fresh read of the stored user; a null company name would
		// show as the text null after the fixed caption.
		UserEntity user = SessionStore.getUser(getCurActivity());
		trueNameView.setText(user.getTrueName());
		companyNameView.setText("公司/组织: " + user.getBelongCompanyName());
		// Runs only after every grid field is assigned, since it hides three of them.
		initMenuVisibility();
		//显示已完成数量
		showWorkbenchCounts(parent);

	}
	/**
	 * One listener serves all grids and the feedback image. As a field initializer it is built
	 * with the fragment, so it is already set when initViews registers it.
	 */
	private final View.OnClickListener gridClickListener = this::onGridClick;

	/**
	 * Routes a click by view id, using one new Intent per click. Each branch sets its target
	 * class; the duty branch and the exit branch pass the Intent into their callbacks, so its
	 * class is set only once the user confirms. Ids that match no branch do nothing.
	 */
	private void onGridClick(View v) {
		Intent intent = new Intent();
		if(v.getId() == R.id.aboutgrid) {
			intent.setClass(getCurActivity(), AboutActivity.class);
    		startActivity(intent);
		} else if(R.id.dutysetgrid == v.getId()) {
			// Without the required permissions, a hint dialog with only a confirm button appears
			// first, and confirming leads to onLocationHintConfirmed, which requests them. With
			// them already granted, DeviceActivity opens at once for the DEVICE_SET result.
			if(!PermissionUtils.hasPermissions(getCurActivity(), PermissionUtils.requiredPermissions)) {
				KAlertDialog dr = new KAlertDialog(getContext(), 0, false);
				dr.setTitleText("提示").confirmButtonColor(R.drawable.confirmbutton)
					.setContentText("位置权限将作用于获取wifi信息，用于考勤设置功能")
					.showCancelButton(false)
					.setConfirmClickListener("我知道了", dialog -> onLocationHintConfirmed(intent, dialog))
					.show();
			} else {
				intent.setClass(getCurActivity(), DeviceActivity.class);
	    		startActivityForResult(intent, RequestCodeEnum.DEVICE_SET.getCode());
			}
		} else if(R.id.feedbackImage == v.getId()) {
			intent.setClass(getCurActivity(), FeedbackListActivity.class);
    		startActivity(intent);
		} else if(R.id.usersetgrid == v.getId()) {
			intent.setClass(getCurActivity(), UserSettingActivity.class);
    		startActivity(intent);
		} else if(R.id.mobilegrid == v.getId()) {
			intent.setClass(getCurActivity(), ModifyEmailActivity.class);
    		startActivity(intent);
		} else if(R.id.usermsggrid == v.getId()) {
			intent.setClass(getCurActivity(), UserListActivity.class);
			startActivity(intent);
		} else if(R.id.rolemsggrid == v.getId()) {
			intent.setClass(getCurActivity(), RoleListActivity.class);
			startActivity(intent);
		} else if(R.id.deptmsggrid == v.getId()) {
			intent.setClass(getCurActivity(), DeptTreeActivity.class);
			startActivity(intent);
		} else if(R.id.privacygrid == v.getId()) {
			// The privacy and user-agreement entries both reuse ProtocolActivity, passing the page
			// title and the page address as the title and loadUrl extras.
			intent.setClass(getCurActivity(), com.miviren.app.ProtocolActivity.class);
			intent.putExtra("title", this.getResources().getString(R.string.agreementnametext));
			String aboutUrl = "https://docs.example/privacy.html";
			intent.putExtra("loadUrl", aboutUrl);
    		startActivity(intent);
		} else if(R.id.useragreegrid == v.getId()) {
			intent.setClass(getCurActivity(), com.miviren.app.ProtocolActivity.class);
			intent.putExtra("title", this.getResources().getString(R.string.userprotocoltext));
			String aboutUrl = "https://docs.example/userprotocol.html";
			intent.putExtra("loadUrl", aboutUrl);
    		startActivity(intent);
		} else if(R.id.destroyacctgrid == v.getId()) {
			// Account removal and exit both ask first; Cancel is an empty listener, and the dialog
			// closes on either button.
			final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getCurActivity());
			normalDialog.setTitle("提示");
			normalDialog.setMessage("你确定要注销账号吗?");
			normalDialog.setPositiveButton("确定",
				this::onDestroyAccountConfirmed);
			normalDialog.setNegativeButton("取消",
				(dialog, which) -> { });
			// 显示
			normalDialog.show();
		} else if(R.id.exitgrid == v.getId()) {
			final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getCurActivity());
			normalDialog.setTitle("提示");
			normalDialog.setMessage("您确认要退出吗?");
			normalDialog.setPositiveButton("确定",
				(dialog, which) -> onExitConfirmed(intent, dialog, which));
			normalDialog.setNegativeButton("取消",
				(dialog, which) -> { });
			// 显示
			normalDialog.show();
		}
	}

	/**
	 * Opens DeviceActivity only when every requested permission was granted. If any is denied, the
	 * click ends here and the user must tap the grid again.
	 */
	private void onLocationPermissionResult(Intent intent, boolean allGranted, List<String> grantedList, List<String> deniedList) {
		if(allGranted) {
			intent.setClass(getCurActivity(), DeviceActivity.class);
    		startActivityForResult(intent, RequestCodeEnum.DEVICE_SET.getCode());
		}
	}

	/**
	 * Hides the hint, then asks for PermissionUtils.requiredPermissions through PermissionX bound
	 * to this fragment; the answer reaches onLocationPermissionResult with the same Intent.
	 */
	private void onLocationHintConfirmed(Intent intent, KAlertDialog dialog) {
		dialog.hide();
		PermissionX.init(this)
			.permissions(PermissionUtils.requiredPermissions)
			.request((allGranted, grantedList, deniedList) -> onLocationPermissionResult(intent, allGranted, grantedList, deniedList));
		
	}

	/**
	 * Confirming account removal only calls the host's logout. The cast requires the fragment to
	 * be hosted by MainTabActivity, or it throws ClassCastException.
	 */
	private void onDestroyAccountConfirmed(DialogInterface dialog, int which) {
		((MainTabActivity)getCurActivity()).logout();
	}

	/**
	 * Clears the stored token before opening LoginActivity, then finishes the host activity so
	 * Back does not return to this tab.
	 */
	private void onExitConfirmed(Intent intent, DialogInterface dialog, int which) {
		SessionStore.clearToken(getCurActivity());
		intent.setClass(getCurActivity(), LoginActivity.class);
    	startActivity(intent);
		getCurActivity().finish();
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Back from UserSettingActivity, the stored user holds the real name saved there.
		trueNameView.setText(SessionStore.getUser(getCurActivity()).getTrueName());
    }
	
	/**
	 * Handles replies to requests sent from this fragment. The base class sees each reply first,
	 * and only the getUserInfo link is processed here.
	 */
	@Override
	public void onRequestSuccess(String link, String content, Activity activity) {
		super.onRequestSuccess(link, content, activity);
		if("sys/user/getUserInfo".equals(link)) {
			// The anonymous TypeToken subclass keeps the generic CommonEntity<UserEntity> type, so
			// Gson builds a nested UserEntity rather than a plain map.
			Type type = new TypeToken<CommonEntity<UserEntity>>(){}.getType();
			CommonEntity<UserEntity> reply = getGson().fromJson(content, type);
			// A missing or empty URL in the reply changes nothing. Otherwise the URL is written
			// into the session user and saved before loading, so the next initViews finds it and
			// skips this request.
			if(null != reply.getResult().getHeadimgurl() && !reply.getResult().getHeadimgurl().isEmpty()) {
				user.setHeadimgurl(reply.getResult().getHeadimgurl());
				SessionStore.saveUser(user, activity);
				Picasso.get().load(reply.getResult().getHeadimgurl()).into(userAvatar);
			}
		}
	}
	
	/**
	 * Passes every result, including the DEVICE_SET one started from the duty grid, straight to
	 * the base class.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
  
	/**
	 * The base class's onCreateView still runs, but this layout replaces its return value. The
	 * layout is inflated through the application context's inflater without attaching it to
	 * container, and initViews wires it before it is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LayoutInflater _inflater = (LayoutInflater) getCurActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View parent = _inflater.inflate(R.layout.my, null);
		initViews(parent);
		return parent;
	}
}
