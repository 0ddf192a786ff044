/*
 * Shows the welcome screen that follows a login. It checks the account's token and, on success,
 * plays a chain of animations before telling the game the login succeeded and closing itself and
 * its activity. The constructor starts the check, and the token callback schedules
 * hideBigLogoDelayed. Its fade-out ends in showUserIconFloatAnim, whose tips fade-in ends in
 * dismissSelfDelayed. All timed steps go through one Handler, and hasSwitchClicked is the shared
 * flag that stops the chain once switch, bind or a failed check has already dismissed the dialog
 * and moved on.
 */
package com.g17.game.sdk.welcome;

import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.login.G17LoginActivity;
import com.g17.game.sdk.login.IAccountService;
import com.g17.game.sdk.login.manager.LoginManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.ServiceUtil;
import com.g17.game.sdk.widget.SDKBaseDialog;
import com.g17.game.sdk.widget.SDKBindAccountAlertDialog;

/**
 * The back key cannot cancel it, so it is left only through the timed chain, the two buttons, or a
 * failed token check.
 */
public class SDKLoginLoadingDialog extends SDKBaseDialog implements View.OnClickListener {

    /**
     * 登录过程中显示的大小logo或图片。包含了文字一体。
     */
    private ImageView mBigImage;
    /**
     * 帐号名称
     */
    private TextView mUserName;
    /**
     * 绑定帐号按钮
     */
    private TextView mBtnBindAccount;
    /**
     * 切换帐号按钮
     */
    private TextView mBtnSwitchAccount;
    /**
     * 用户图标，即头像
     */
    private ImageView mUserIcon;
    /**
     * Loading图片
     */
    private ImageView mLoadingImage;
    /**
     * 用户图标和默认图标的父Layout
     */
    private View mUserIconLayout;
    /**
     * 用户登录时显示的欢迎提示语句和分割线
     */
    private View mWelcomTipsLayout;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the dialog;
     * every timed step of the chain runs through it.
     */
    private Handler handler;
    /**
     * Dereferenced in the constructor without a null check, so a null account throws there before
     * refreshUI's own check is reached.
     */
    private Account mAccount;

    /**
     * if user had clicked "switch account" or "bind account" button, then will set the flag
     * 如果用户在loading界面点击了切换或绑定帐号的按钮，则需要设置hasSwitchClicked = true
     */
    private boolean hasSwitchClicked = false;

    /**
     * 记录进入该页面的时间
     */
    private long mPageEnterTime = 0;

    public SDKLoginLoadingDialog(IActivityPlugin activity, Account account) {
        super(activity, R.style.sina_game_sdk_trans_dialog);
        mAccount = account;
        handler = new Handler();
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sina_game_login_loading);
        setCancelable(false);// 用手机自带的返回键不能取消弹框
        mUserIcon = (ImageView) findViewById(R.id.sina_game_login_loading_user_icon);
        mUserName = (TextView) findViewById(R.id.sina_game_login_loading_welcom_username);
        mBtnBindAccount = (TextView) findViewById(R.id.sina_game_login_loading_bind_account_id);
        mBtnSwitchAccount = (TextView) findViewById(R.id.sina_game_login_loading_switch_account_id);
        mUserIconLayout = findViewById(R.id.sina_game_login_loading_user_icon_layout);
        mWelcomTipsLayout = findViewById(R.id.sina_game_login_loading_welcom_tips);

        mBigImage = (ImageView) findViewById(R.id.sina_game_login_welcom_text_image);
        mLoadingImage = (ImageView) findViewById(R.id.sina_game_login_loading_loading_image);
        fadeInOut();

        mBtnBindAccount.setOnClickListener(this);
        mBtnSwitchAccount.setOnClickListener(this);
        // Taken after the views are set up; loginCheck measures the minimum display time from this
        // moment.
        mPageEnterTime = System.currentTimeMillis();
        // Old-SDK accounts go to oldSdkUserRegister with the user id and skip both the token check
        // and the animation chain.
        if (mAccount.isOldSdkUser()){// 老版sdk用户
            oldSdkUserRegister(mAccount.getUser_id(), mAccount.getToken(), mAccount.getAccountName());

        } else {
            // The welcome name is filled in before the check, so it is already in place when the
            // tips fade in.
            refreshUI();
            loginCheck(mAccount.getSuid(), mAccount.getToken());
        }
    }

    /**
     * Builds one two-second pulse for the loading image: alpha 0 to 1 over the first second, then
     * 1 to 0 starting at 1000 ms for another second. AnimationSet(false) lets each part keep its
     * own interpolator, so the fade-in slows toward full and the fade-out speeds up.
     */
    private void fadeInOut() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);

        mLoadingImage.setAnimation(animation);
    }

    private boolean checkIfNeedShowBindAccountAlertDialog() {
        boolean rs = true;
        if (mAccount.isUserTypeFastPlay()) {
            int alertCount;
            do {
                if (ServiceUtil.isBigR()) {
                    return rs;
                }
                Log.d("不是付费用户！");
                String suid = mAccount.getUser_id();
                alertCount = ServiceUtil.loadBindAccountAlertDialogCount(suid);
                Log.d("suid = " + suid + ", 已提醒次数：alertCount = "
                        + alertCount);
            } while (alertCount >= 3);
            return rs;
        }
        Log.d("不是快速试玩用户，不提示绑定！");
        return false;
    }

    /**
     * Last step of the chain. It is skipped once switch or bind was pressed: the game is never
     * told of a login the user left, and a bind has already told it.
     */
    private void dismissSelfDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasSwitchClicked) {// 如果未点击切换账号
                    // The order is report, close, then finish, so the game hears of the login
                    // before the screen goes away.
                    notifyClientLoginSuccess();// 通知游戏客户端登录成功
                    dismiss();// 关闭当前
                    getActivity().finish();
                }
            }
        }, delayMillis);
    }

    /**
     * Posts the first link of the chain. The flag is read only when the delay expires, so a switch
     * or bind pressed during the wait cancels the whole chain. After the fade-out ends, the next
     * link starts 200 ms later.
     */
    private void hideBigLogoDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasSwitchClicked) {// 如果未点击切换账号
                    Animation tipsFadeOut = AnimationUtils.loadAnimation(
                            getActivity(),
                            R.anim.sina_game_login_loading_welcom_tips_fade_out);
                    tipsFadeOut
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mBigImage.clearAnimation();
                                    // The image is left in the layout but invisible, because
                                    // showUserIconFloatAnim animates this same view and makes it
                                    // visible again when that animation starts.
                                    mBigImage.setVisibility(View.INVISIBLE);

                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            showUserIconFloatAnim();
                                        }
                                    }, 200);
                                }
                            });
                    mBigImage.startAnimation(tipsFadeOut);
                }
            }
        }, delayMillis);
    }

    /**
     * Asks the account service picked by OTHER_LOGIN to validate the suid and token. In the
     * callback, code 1 means valid, and any other code is a failure whose obj text is logged.
     */
    private void loginCheck(String suid, String token) {
        IAccountService accountService = LoginManager.getAccountService(getActivity(), LoginManager.OTHER_LOGIN);
        accountService.checkToken(getActivityPlugin(), suid, token, new SinaGameCallBack() {
            @Override
            public void onResult(int code, Object obj) {
                Log.d("loginCheck-onResult(), code = " + code);
                if (1 == code) {
                    // 加载页至少显示1.5秒后再隐藏大图
                    long requestDuration = System.currentTimeMillis()
                            - mPageEnterTime;
                    Log.d("requestDuration = " + requestDuration);
                    long delayTime = 0;
                    // Example: a reply after 400 ms gives a 1100 ms delay, so the big image has
                    // shown for 1.5 s in total; a reply after 2000 ms gives no delay.
                    if (requestDuration < 1500) {
                        delayTime = 1500 - requestDuration;
                        hideBigLogoDelayed(delayTime);
                    } else {
                        hideBigLogoDelayed(0);
                    }
                } else {
                    // 校验失败处理. It sets the flag first, so the chain scheduled next does nothing.
                    SDKLoginLoadingDialog.this.onLoginFailed(obj.toString());
                    hideBigLogoDelayed(0);
                }
            }
        });
    }

    /**
     * Reports the login to the game through loginHit with 1 and the current account; called from
     * the end of the timed chain and from onBindAccount.
     */
    private void notifyClientLoginSuccess() {
        G17GameSDK.loginHit(1, this.activity, mAccount);
    }

    private void onBindAccount() {
        // The flag is set before dismiss so that queued delayed steps see it and do nothing. The
        // user stays logged in with this account, so the game learns of the login now.
        hasSwitchClicked = true;
        notifyClientLoginSuccess();
        dismiss();
        // Unlike the other exits, this one leaves the host activity open, since the alert is shown
        // on it.
        showBindAccountAlertDialog();
    }

    /**
     * Sends the user back to the login screen. The flag is set first so pending steps stay idle,
     * then the dialog closes, G17LoginActivity starts and this activity finishes.
     */
    private void onLoginFailed(String error) {
        Log.d("loginCheck-error," + error);
        hasSwitchClicked = true;
        dismiss();
        G17LoginActivity.start(getActivity());
        getActivity().finish();
    }

    /**
     * The same exit as a failed check, taken from the switch button; nothing is reported to the
     * game.
     */
    private void onSwitchAccount() {
        hasSwitchClicked = true;
        dismiss();
        G17LoginActivity.start(getActivity());
        getActivity().finish();
    }

    private void refreshUI() {
        if (mAccount != null) {
            Log.d("refresh UI account name : " + mAccount.getWelcomName());
            mUserName.setText(mAccount.getWelcomName());
        }
    }

    public void oldSdkUserRegister(String userId, String token, String name) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The bind alert on this welcome screen's activity. The game did not ask for this bind, so a
     * cancel is not reported to it.
     */
    private void showBindAccountAlertDialog() {
        SDKBindAccountAlertDialog dialog = new SDKBindAccountAlertDialog(getActivityPlugin(), mAccount);
        dialog.setNeedNotifyCp(false);
        dialog.show();
    }

    /**
     * Second link of the chain: runs the icon translate-alpha animation on the big image view.
     * When it ends, the tips layout fades in, and the end of that fade schedules
     * dismissSelfDelayed(1500), so the finished screen stays for 1.5 s. This method does not read
     * the flag; the final step does.
     */
    private void showUserIconFloatAnim() {
        Animation userIconAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.sina_game_login_loading_user_icon_translate_alpha);
        userIconAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Undoes the INVISIBLE set at the end of hideBigLogoDelayed's fade-out.
                mBigImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished icon animation is cleared before the tips animation starts on the
                // other view.
                mBigImage.clearAnimation();
                final Animation tipsFadeIn = AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.sina_game_login_loading_welcom_tips_fade_in);
                tipsFadeIn
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dismissSelfDelayed(1500);
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The tips layout becomes visible only as its fade-in begins, so
                                // it does not flash at full alpha first.
                                mWelcomTipsLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                mWelcomTipsLayout.startAnimation(tipsFadeIn);
            }
        });
        mBigImage.startAnimation(userIconAnim);
    }

    /**
     * Both buttons share this listener; the view id picks the action, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sina_game_login_loading_bind_account_id == id) {
            onBindAccount();
        } else if (R.id.sina_game_login_loading_switch_account_id == id) {
            onSwitchAccount();
        }
    }

}
