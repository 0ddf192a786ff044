/*
 * Lets a user log in with account name and password, picks from stored login records in a
 * drop-down, and links to password recovery and registration. The constructor prefills the fields
 * from the last saved account and, when LocalAccountManager returns records, builds the list
 * adapter and shows the more button that opens the popup. onLogin checks account, password and
 * captcha in that order and shows the first error in the tips view. loginByUserAndPwd then calls
 * the normal-login service. The popup, its adapter and each row's delete button all work on the
 * one accounts list. Back and the title bar both return through backToLastDialog.
 */
package com.g17.game.sdk.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.bean.LoginRecord;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.login.IAccountService;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.login.manager.LoginManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.PhoneUtils;
import com.g17.game.sdk.utils.ServiceUtil;
import com.g17.game.sdk.utils.UIUtil;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.sina.weibo.sdk.utils.AesEncrypt;

import java.util.List;

/**
 * 其他登录方式对话框
 */
@SuppressLint("InflateParams")
public class SDKLoginOtherWayDialog extends SDKBaseDialog implements View.OnClickListener {
	private SDKCommonDialogTitleBar mTitleBar;
	private SDKCommonEditText edtSinaAccount; // 新浪通行证Widget
	private SDKCommonEditText edtSinaPsw;// 密码框Widget
	private TextView mErrorTips;
	private Button tvForgetPsw;
	private TextView btnMobileRegister;
	private TextView btnNoramlRegister;
	private Button btnLogin;
	/**
	 * Created lazily on the first showPopWindow(true); item clicks and deletes, which only happen
	 * inside the shown popup, dismiss it.
	 */
	private PopupWindow popupWindow;
	private ListView mAccountListView;
	private LoginRecordAdapter mRecordAdapter;
	/**
	 * Loaded once in the constructor; the adapter reads and removes entries from this list
	 * directly, then calls LocalAccountManager.flush.
	 */
	private List<LoginRecord> accounts;

	/**
	 * 其他登录方式对话框构造函数
	 * 
	 * @param activityPlugin
	 *            调起页
	 * @param parentDialog
	 *            父对话框
	 */
	public SDKLoginOtherWayDialog(IActivityPlugin activityPlugin, Dialog parentDialog) {
		// parentDialog goes to the base class so backToLastDialog has a dialog to return to.
		super(activityPlugin, R.style.sina_game_sdk_trans_dialog, parentDialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_game_login_other_way);
		mTitleBar = (SDKCommonDialogTitleBar) findViewById(R.id.sina_game_comm_dlg_titlebar);
		mErrorTips = (TextView) findViewById(R.id.sina_game_login_other_way_error_tips);
		edtSinaAccount = (SDKCommonEditText) findViewById(R.id.sina_game_login_other_way_edt_account);
		edtSinaPsw = (SDKCommonEditText) findViewById(R.id.sina_game_login_other_way_edt_psw);
		tvForgetPsw = (Button) findViewById(R.id.sina_game_login_other_way_forget_psw_id);
		btnMobileRegister = (TextView) findViewById(R.id.sina_game_login_other_way_btn_one_step_register);
		btnNoramlRegister = (TextView) findViewById(R.id.sina_game_login_other_way_account_register);
		btnLogin = (Button) findViewById(R.id.sina_game_login_other_way_btn_login);
		mCommonCaptcha = (SDKCommonCaptcha) findViewById(R.id.sina_game_login_other_way_edt_vcode);

		// Both fields write into the same tips view, so the latest error replaces the earlier one.
		edtSinaAccount.bindErrorTipsView(mErrorTips);
		edtSinaPsw.bindErrorTipsView(mErrorTips);
		// Clearing the account also clears the password, so a prefilled password is never left
		// next to a new name.
		edtSinaAccount.setOnBtnClearClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtSinaPsw.setText("");
			}
		});

		edtSinaAccount.addTextChangedListener(new AccountTextWatcher());

		// 从本地获取上次登录成功的登录信息
		fillAccountInfoIfNeed();

		accounts = LocalAccountManager.getInstance().getLoginRecords();
		// The adapter is only built when there is at least one record, which keeps accounts
		// non-null for getCount.
		if (accounts != null && accounts.size() > 0) {
			initPopUp();
			edtSinaAccount.showBtnMore(true);
			edtSinaAccount.setOnBtnMoreClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("btnMore-onClick()");
					showPopWindow(true);
				}
			});
		} else {
			edtSinaAccount.showBtnMore(false);
		}

		mTitleBar.setBackBtnOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToLastDialog();
			}
		});
		tvForgetPsw.setOnClickListener(this);
		btnMobileRegister.setOnClickListener(this);
		btnNoramlRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/**
	 * 按照登录策略填充登录框中的帐号密码
	 */
	private void fillAccountInfoIfNeed() {
		Log.d("fillAccountInfoIfNeed()");

		// 先查本游戏最后一次登录的账号
		Account lastAccount = LocalAccountManager.getInstance().getLastUsedAccountPrivate();

		// 本游戏没有成功登录记录，则取其他游戏的公有登录信息
		if (lastAccount == null || TextUtils.isEmpty(lastAccount.getLoginAccountName())) {
			Log.d("本游戏没有登录记录，尝试读取其他游戏的公有登录信息");
			lastAccount = LocalAccountManager.getInstance().getLastUsedAccountPublic();
		}

		// Both a name and a decrypted password must be non-null to prefill anything. Each is then
		// filled only when non-blank, e.g. name "a" with password "  " fills just the account
		// field.
		if (lastAccount == null || lastAccount.getLoginAccountName() == null || lastAccount.getPwdWithDecrypt() == null) {
			return;
		}

		String account = lastAccount.getLoginAccountName();
		if (account != null && account.trim().length() > 0) {
			edtSinaAccount.setText(account);
		}

		String pwd = lastAccount.getPwdWithDecrypt();
		if (pwd != null && pwd.trim().length() > 0) {
			edtSinaPsw.setText(pwd);
		}
	}

	/**
	 * The list is built here, but the PopupWindow is made later in showPopWindow, when
	 * edtSinaAccount has been laid out and its width can be used.
	 */
	private void initPopUp() {
		mAccountListView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.sina_game_listview, null);
		mRecordAdapter = new LoginRecordAdapter();
		mAccountListView.setAdapter(mRecordAdapter);
		mAccountListView.setOnItemClickListener(mRecordAdapter);
	}

	private class AccountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private class LoginRecordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; ids shift when a record is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("getView()-position = " + position);

			final LoginRecord record = (LoginRecord) getItem(position);
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag instead of inflating and looking
			// up the views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sina_game_login_record_item, null);
				holder.layout = convertView.findViewById(R.id.sina_game_login_record_item_layout);
				holder.account = (TextView) convertView.findViewById(R.id.sina_game_login_record_item_text);
				holder.delete = (ImageView) convertView.findViewById(R.id.sina_game_login_record_item_btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row is reset to inputbox3 first because recycled rows keep their old
			// background. All rows but the last then switch to inputbox2; with 3 records, rows 0
			// and 1 get inputbox2 and row 2 keeps inputbox3.
			holder.layout.setBackgroundResource(R.drawable.sina_game_inputbox3);
			if (position != accounts.size() - 1) {
				holder.layout.setBackgroundResource(R.drawable.sina_game_inputbox2);
			}

			holder.account.setText(record.getAccount());
			// The position is captured at bind time; notifyDataSetChanged rebinds the rows after a
			// removal, so each listener refers to its row's current index.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginRecord loginRecord = (LoginRecord) getItem(position);
					String currentAccount = edtSinaAccount.getText().toString();
					if (loginRecord != null && currentAccount != null) {
						// When the deleted record is the one shown in the field, both fields are
						// cleared so its password does not stay filled.
						if (currentAccount.equals(loginRecord.getAccount())) {
							edtSinaAccount.setText("");
							edtSinaPsw.setText("");
						}
					}
					// 下标从0开始
					accounts.remove(position);
					notifyDataSetChanged();
					// 刷新本地存储记录
					LocalAccountManager.getInstance().flush();

					// The popup closes after every deletion and reopens from the more button.
					popupWindow.dismiss();

					// With no records left, the more button is hidden so the empty popup cannot be
					// opened.
					if (accounts.size() == 0) {
						edtSinaAccount.showBtnMore(false);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			View layout;
			TextView account;
			ImageView delete;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("onItemClick()-position: " + position);
			LoginRecord record = (LoginRecord) getItem(position);
			edtSinaAccount.setText(record.getAccount());
			// Picking a record also fills its decrypted stored password, so the user can log in
			// without typing it.
			edtSinaPsw.setText(record.getPasswordWithDecrypt());
			popupWindow.dismiss();
		}
	}

	/**
	 * 通过帐号密码完成登录
	 * 
	 * @param name
	 *            帐号
	 * @param pwd
	 *            密码
	 */
	private void loginByUserAndPwd(final String name, final String pwd) {
		IAccountService service = LoginManager.getAccountService(getActivity(), LoginManager.NORMAL_LOGIN);
		SinaGameCallBack callback = new SinaGameCallBack() {

			@Override
			public void onResult(int code, Object result) {
				showProgressDialog(false);
				// Code 1 carries an Account. Code 2 with an ErrorInfo goes to handleErrorResult.
				// Any other result shows the generic failed toast.
				if (1 == code) {
					Account account = (Account) result;
					// 密码加密
					account.setPwdWithEncrypt(pwd);
					LocalAccountManager.getInstance().saveAccount(account);
					LocalAccountManager.getInstance().saveLoginRecord(name, AesEncrypt.Encrypt(pwd));
					WelcomeActivity.start(getActivity(), account);
					dismiss();
					getActivity().finish();
				} else if (code == 2 && result instanceof ErrorInfo) {
					ErrorInfo errorInfo = (ErrorInfo) result;
					if (errorInfo != null) {
						handleErrorResult(errorInfo);
					}
				} else {
					ToastUtils.showToastTip(getActivity(), R.string.sina_game_login_loading_alert_failed);
				}
			}
		};
		// Shown just before the request; onResult turns it off before handling any code.
		showProgressDialog(true);

		service.login(getActivityPlugin(), name, pwd, getUserCaptchaInput(), callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back is consumed and returns to the parent dialog instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLastDialog();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed are ignored.
		int id = v.getId();

		if (R.id.sina_game_login_other_way_forget_psw_id == id) {
			onForgetPassword();
		} else if (R.id.sina_game_login_other_way_btn_one_step_register == id) {
			onMobileRegister();
		} else if (R.id.sina_game_login_other_way_account_register == id) {
			onNormalRegister();
		} else if (R.id.sina_game_login_other_way_btn_login == id) {
			onLogin();
		}
	}

	private void onForgetPassword() {
		Log.d("忘记密码");
		String lostPasswordUrl = "http://www.sdk-portal.example/service/lostpwd";
		ServiceUtil.jump2Web(getActivity(), lostPasswordUrl);
	}

	private void onMobileRegister() {
		// This dialog is dismissed before the authentication dialog opens with it as parent.
		dismiss();
		showCommonAuthenticationDialog();
	}

	private void onNormalRegister() {
		dismiss();
		SDKRegisterDialog regDialog = new SDKRegisterDialog(getActivityPlugin(), this);
		regDialog.show();
	}

	private void onLogin() {
		// Trimmed, so whitespace-only input counts as empty; the trimmed password is also what
		// gets sent and saved.
		String account = edtSinaAccount.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showErrorTips(R.string.sina_game_comm_alert_phone_account_null);
			return;
		}

		String pwd = edtSinaPsw.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showErrorTips(R.string.sina_game_comm_alert_password_null);
			return;
		}

		// The captcha is checked last, after both fields pass.
		if (UIUtil.checkForCaptchaInvalid(mCommonCaptcha)) {
			showErrorTips(R.string.sina_game_captcha);
			return;
		}

		loginByUserAndPwd(account, pwd);
	}

	private String getUserCaptchaInput() {
		// Unlike SDKLoginMainDialog, an INVISIBLE captcha still sends its input; only GONE sends
		// null.
		return mCommonCaptcha.getVisibility() != View.GONE ? mCommonCaptcha.getUserCaptchaInput() : null;
	}

	private void onOneStepRegister() {
		showProgressDialog(true);

		/*
		 * 服务器端接收短信的地址
		 */
		String serverAddress = ServiceUtil.getServerSmsReceiveAddress(getActivity());
		Log.d("serverAddr = " + serverAddress);
		// A missing SEND_SMS permission is only logged here; the decision comes below.
		boolean hsaSmsPermission = PhoneUtils.checkPermission(getActivity(), Manifest.permission.SEND_SMS);
		if (!hsaSmsPermission) {
			Log.e("发送短信失败，清单文件里没有注册权限： android.permission.SEND_SMS");
		}

		// Needs both the permission and a server address; otherwise it falls back to the common
		// authentication dialog.
		if (hsaSmsPermission && serverAddress != null) {
			// 权限校验完毕，尝试发送短信登录
			IAccountService accountService = LoginManager.getAccountService(getActivity(), 9);
			if (null != accountService) {
				accountService.login(getActivityPlugin(), null, serverAddress, getUserCaptchaInput(), new SinaGameCallBack() {
					@Override
					public void onResult(int code, Object result) {
						Log.d("loginByMobileAccount-onResult, code = " + code);

						showProgressDialog(false);
						// Code 1 goes to the welcome screen and code 2 to the authentication
						// dialog; any other code only turns the progress indicator off.
						if (code == 1) {
							Account account = (Account) result;
							WelcomeActivity.start(getActivity(), account);
							dismiss();
							getActivity().finish();
						} else if (code == 2) {
							showProgressDialog(false);
							dismiss();
							showCommonAuthenticationDialog();
						}
					}
				});
			}
		} else {
			showProgressDialog(false);

			// 通用验证框
			dismiss();
			showCommonAuthenticationDialog();
		}
	}

	/**
	 * 显示通用验证对话框
	 */
	private void showCommonAuthenticationDialog() {
		// Always opened with type MOBILE_REGISTER and this dialog as parent.
		Dialog dialog = new SDKCommonAuthenticationDialog(getActivityPlugin(), this,
				SDKCommonAuthenticationDialog.AuthenticationType.MOBILE_REGISTER, null);
		dialog.show();
	}

	private void requestSinaCaptcha(String url, final ImageView imageView) {

	}

	/**
	 * 显示错误信息（为空时隐藏错误框）
	 * 
	 * @param resId
	 */
	private void showErrorTips(int resId) {
		// Resolves the resource to text and goes through the String overload.
		showErrorTips(getActivity().getString(resId));
	}

	private void showErrorTips(String tips) {
		// Blank text hides the tips with INVISIBLE, so the view keeps its space and the layout
		// does not jump.
		if (tips == null || tips.trim().length() == 0) {
			mErrorTips.setVisibility(View.INVISIBLE);
		} else {
			mErrorTips.setText(tips);
			mErrorTips.setVisibility(View.VISIBLE);
		}
	}

	private void showPopWindow(boolean show) {
		// Built once and reused; the list view is wrapped in a backgrounded layout.
		if (popupWindow == null) {
			LinearLayout layout = new LinearLayout(getActivity());
			mAccountListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setBackgroundResource(R.drawable.sina_game_bg);
			layout.addView(mAccountListView);
			// Matches the account field's width so the drop-down lines up under it.
			popupWindow = new PopupWindow(layout, edtSinaAccount.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Focusable, outside-touchable and a background drawable together let a touch outside
			// the popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Resets the more button and field background however the popup closes: outside touch,
			// item click or delete.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					edtSinaAccount.setBtnMoreStatus(false);
					edtSinaAccount.setBackgroundResource(R.drawable.sina_game_common_edittext_bg);
				}
			});
		}

		if (show) {
			// Opens under the account field and switches the field to its open look.
			popupWindow.showAsDropDown(edtSinaAccount);
			edtSinaAccount.setBtnMoreStatus(true);
			edtSinaAccount.setBackgroundResource(R.drawable.sina_game_inputbox1);
		} else {
			popupWindow.dismiss();
		}
	}
}
