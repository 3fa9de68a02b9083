/*
 * Signs a user in with username, password and an image captcha. The captcha is fetched only after
 * its view is laid out, so the view's width and height go into the image URL, together with a
 * fresh random id that the login request sends back. The password is SM2-encrypted with the key
 * from Constants before posting to pro/prouser/doLogin. Replies arrive through onRequestSuccess
 * and onRequestFail, keyed by URL; a success stores the token and user in SessionStore and opens
 * MainTabActivity. onCreate also asks whether registration is open, shows a protocol dialog until
 * it is accepted, and records the device once, keeping both flags in the loginCache preferences.
 */
package com.miviren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activitys.BaseActivity;
import com.base.entity.CommonEntity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.component.PasswordLine;
import com.miviren.app.my.entity.UserEntity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import app.common.SessionStore;
import app.common.Sm2Encryptor;
import app.util.Constants;
import app.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * LoginActivity activity.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Set in onCreate and used as the toast context in onLoginClick.
	 */
	private Context context;
	private EditText userEditText;
	private PasswordLine passwordLine;
	public LoadingButton loginButton;
	private TextView registerText;
	private TextView forgetText;

	private ImageView wxLoginView;
	private ImageView emailLoginView;

	private EditText codeEditText;
	private ImageView codeImageView;

	private Button agreeButton;
	private Button refuseButton;
	private TextView protocolText;
	private View protocolView;
	private AlertDialog protocolDialog;
	/**
	 * Loaded from prefs in onCreate; when it is false, the protocol dialog is shown.
	 */
	private boolean protocolAccepted = false;
	private SharedPreferences prefs;
	/**
	 * The three names below are keys in, and the name of, the private loginCache preferences file.
	 */
	private final String protocolKeyName = "protocolKey";
	private final String cacheName = "loginCache";
	private final String installKeyName = "hasInstallRequestKey";
	/**
	 * This is a new UUID for each captcha image. The login request sends it so the server can pair
	 * the typed code with that image, and every refresh replaces it.
	 */
	private String captchaId;

	/**
	 * These stay 0 until the first layout pass fills them from codeImageView.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	private void initViews(){
		userEditText = (EditText)findViewById(R.id.userEt);
		passwordLine = (PasswordLine)findViewById(R.id.passwordLine);
		passwordLine.setHint(getString(R.string.login_code_hint));
		passwordLine.setBackground(getResources().getDrawable(R.drawable.inputbottom));
		loginButton = (LoadingButton) findViewById(R.id.loginBtn);
		registerText = (TextView)findViewById(R.id.registerText);
		forgetText = (TextView)findViewById(R.id.forgettv);
		codeImageView = (ImageView)findViewById(R.id.codeImageView);
		codeImageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the captcha loads once
						// after layout and not on every relayout.
						codeImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						imageWidth = codeImageView.getWidth();
						imageHeight = codeImageView.getHeight();

						// The captcha is loaded here, not directly in initViews, so the URL gets
						// the real view size and not 0 by 0.
						refreshCaptcha();
					}
				});
		codeEditText = (EditText) findViewById(R.id.codeEt);

		wxLoginView = (ImageView)findViewById(R.id.wxlogin);
		emailLoginView = (ImageView)findViewById(R.id.emaillogin);
		wxLoginView.setOnClickListener(v -> {
			onWxLoginClick(v);
		});
		emailLoginView.setOnClickListener(v -> {
			onEmailLoginClick(v);
		});

		// A user saved by an earlier successful login prefills both fields.
		UserEntity user = SessionStore.getUser(this);
		if(user!=null){
			userEditText.setText(user.getUserName());
			passwordLine.setText(user.getUserPwd());
		}
		loginButton.setOnClickListener(v -> {
			onLoginClick(v);
		});
		registerText.setOnClickListener(v -> {
            onRegisterClick(v);
        });
		forgetText.setOnClickListener(v -> {
			onForgetClick(v);
		});
		codeImageView.setOnClickListener(v -> {
			onCodeImageClick(v);
		});
	}

	private void handleLoginResult(CommonEntity<UserEntity> returnData){
		if(returnData.isSuccess()){
			// The token and user are saved before MainTabActivity starts, so the next screen can
			// read the session.
			SessionStore.saveToken(returnData.getToken(), this);
			SessionStore.saveUser(returnData.getResult(), this);
			Intent intent = new Intent(this,MainTabActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}else{
			// A failed login re-enables the button. loadingSuccessful below runs in both branches.
			loginButton.setClickable(true);
		}
		loginButton.loadingSuccessful();
	}

	private void onWxLoginClick(View view){
		// Without WeChat installed, a toast is shown and no auth request is sent.
		if(!Constants.wxApi.isWXAppInstalled())
		{
			ToastUtils.showToast(getActivity(),getString(R.string.wx_no_install));
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		// The request goes through the shared Constants.wxApi created in MiviRenApplication.
		Constants.wxApi.sendReq(req);
	}

	private void onEmailLoginClick(View view){
		Intent intent = new Intent(this, LoginEmailActivity.class);
		startActivity(intent);
	}

	private void onLoginClick(View view) {
		// Each empty field shows its own hint as the toast and stops before any request.
		if(TextUtils.isEmpty(userEditText.getText().toString())){
			ToastUtils.showToast(context, userEditText.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(passwordLine.getText().toString())){
			ToastUtils.showToast(context, passwordLine.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(codeEditText.getText().toString())){
			// The toast joins the verify-code prompt with the field hint in parentheses.
			String message = getString(R.string.verifycodehint) + "(" + codeEditText.getHint().toString() + ")";
			ToastUtils.showToast(context, message);
			return;
		}
		// Only the encrypted password is sent; the plain text stays in the field.
		String encryptedPwd = Sm2Encryptor.encrypt(Constants.getSm2PublicKey(this), passwordLine.getText().toString());
		// The current captchaId is sent with the typed code, so it must be the id of the image on
		// screen.
		sendRequest("pro/prouser/doLogin",new UserEntity(userEditText.getText().toString(),encryptedPwd, captchaId, codeEditText.getText().toString()),this);
		// The loading animation starts after the request is queued. handleLoginResult or
		// onRequestFail stops it.
		loginButton.startLoading();
	}
	private void onRegisterClick(View view) {
		// The request codes tell the child screens apart, but onActivityResult decides by result
		// code only.
		startActivityForResult(new Intent(this, RegisterEmailActivity.class), RequestCodeEnum.REGISTER.getCode());
	}

	private void onForgetClick(View view){
		startActivityForResult(new Intent(this, ForgetEmailActivity.class), RequestCodeEnum.FORGET.getCode());
	}

	private void onCodeImageClick(View view){
		refreshCaptcha();
	}

	private void onProtocolAgreeClick(View view){
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(protocolKeyName, true);
		// commit writes synchronously, so the acceptance is stored before the dialog closes.
		editor.commit();

		protocolDialog.dismiss();
	}

	private void onProtocolLinkClick(View view){
		Intent intent = new Intent(this, ProtocolActivity.class);
		intent.putExtra("title", getResources().getString(R.string.agreementnametext));
		intent.putExtra("loadUrl","https://portal.example/privacy.html");
		startActivity(intent);
	}

	private void refreshCaptcha(){
		// Each call makes a new id. For example, a 300 by 100 view gives
		// sys/imagecode/toVerifyImg?width=300&height=100&id= followed by the new UUID.
		captchaId = UUID.randomUUID().toString();
		StringBuffer buffer = new StringBuffer(Constants.getBaseUrl(getActivity()));
		buffer.append("sys/imagecode/toVerifyImg");
		buffer.append("?width=").append(String.valueOf(imageWidth));
		buffer.append("&height=").append(String.valueOf(imageHeight));
		buffer.append("&id=").append(captchaId);
		Picasso.get().load(buffer.toString()).into(codeImageView);
	}

	@Override
	public void onRequestFail(String url) {
		super.onRequestFail(url);

		// After a failed login, a new captcha and id are shown for the next attempt, and the
		// button shows failure.
		if("pro/prouser/doLogin".equals(url)) {
			runOnUiThread(new Runnable() {
				public void run() {
					refreshCaptcha();
					loginButton.loadingFailed();
				}
			});

		}
	}

	@Override
	public void onRequestSuccess(String url, String json, CommonEntity commonEntity, Activity activityView) {
		super.onRequestSuccess(url, json, commonEntity, activityView);
		if("pro/prouser/doLogin".equals(url)){
			// The reply is parsed on the calling thread, and only the view work is posted to the
			// UI thread.
			final Type type = new TypeToken<CommonEntity<UserEntity>>(){}.getType();
			CommonEntity<UserEntity> returnData = getGson().fromJson(json,type);
			runOnUiThread(()->{
				handleLoginResult(returnData);
			});

		}
		if("sys/isOpenReg".equals(url)){
			final Type type = new TypeToken<CommonEntity<String>>(){}.getType();
			CommonEntity<String> returnData = getGson().fromJson(json,type);
			// Registration is hidden only when the result is exactly the string "0"; any other
			// value leaves the link visible.
			if("0".equals(returnData.getResult())){
				runOnUiThread(() -> registerText.setVisibility(View.GONE));
			}
		}
		if("sys/mobile/pmDevice".equals(url)){
			Log.e("@@@@install json is:", json);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode,resultCode,intent);
		// Only the forget-password and register result codes refill the fields, using the
		// "username" and "pwd" extras those screens set.
		if(ResultEnum.FORGET_PWD.getCode() == resultCode || ResultEnum.REGISTER.getCode() == resultCode){
			String username = intent.getStringExtra("username");
			String pwd = intent.getStringExtra("pwd");
			userEditText.setText(username);
			passwordLine.setText(pwd);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initViews();
		// This asks whether registration is open, with no request body; the answer is handled in
		// onRequestSuccess.
		sendRequest("sys/isOpenReg",null,this);

		prefs = getSharedPreferences(cacheName,Context.MODE_PRIVATE);
		protocolAccepted = prefs.getBoolean(protocolKeyName, false);
		if(!protocolAccepted){
			showProtocolDialog();
		}

		// The device record is sent only while installKeyName is unset.
		boolean isInstalled = prefs.getBoolean(installKeyName, false);
		if(!isInstalled){
			// 获取手机品牌
			String brand = android.os.Build.BRAND;
			Map<String,Object> param = new HashMap<>();
			param.put("brand",brand);
			// The device code is a random UUID made for this single send.
			param.put("deviceCode",UUID.randomUUID());
			param.put("deviceType","A");
			sendRequest("sys/mobile/pmDevice",param,this);
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is set right after sending, without waiting for the reply, so the record is
			// sent at most once per saved preferences.
			editor.putBoolean(installKeyName, true);
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first back press, not a key repeat, sets RESULT_OK and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
            Intent intent = new Intent();  
            LoginActivity.this.setResult(RESULT_OK, intent);  
            LoginActivity.this.finish();  
        }
       return false;  
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showProtocolDialog(){

		protocolView = getLayoutInflater().inflate(R.layout.protocol,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setView(protocolView);
		protocolDialog = builder.create();
		// The dialog cannot be cancelled, so only the agree or refuse buttons close it.
		protocolDialog.setCancelable(false);
		// Zero spacing makes the inflated protocol layout fill the dialog edge to edge.
		protocolDialog.setView(protocolView,0,0,0,0);
		protocolDialog.show();
		agreeButton = (Button)protocolView.findViewById(R.id.agreeBtn);
		refuseButton = (Button)protocolView.findViewById(R.id.refuseBtn);
		protocolText = (TextView)protocolView.findViewById(R.id.protocoltv);
		refuseButton.setOnClickListener(v -> {
			// Refusing the protocol ends the whole process, not just this activity.
			System.exit(0);
		});
		agreeButton.setOnClickListener(v -> {
			onProtocolAgreeClick(v);
		});
		protocolText.setOnClickListener(v -> {
			onProtocolLinkClick(v);
		});
	}
	
	@Override
	public void initView(){
		setContentView(R.layout.login);
	}

}
