/*
 * Button that blocks repeated verification-code requests with a 90-second wait for each mobile
 * number and counts down on its own label. The start time is saved in preferences under a key
 * built from the number, so a later button for the same number can resume the wait.
 * startNewTimer(String, boolean) either resumes from that saved time or starts a fresh wait and
 * saves the current time; the inner timer updates the label and re-enables the button when it
 * ends.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.g17.game.sdk.R;
import com.g17.game.sdk.api.utils.storage.PreferencesUtils;

/**
 * 带定时器的按钮
 *
 */
public class SDKTimerButton extends Button {
    /**
     * Last whole-second value shown; onTick rewrites the label only when the rounded value differs
     * from this.
     */
    int mSecondsLeft = 0;
    private static final String PREFS_KEY_LAST_GET_VCODE_TIME = "last_get_vcode_time_";
    protected static final long TIME_ONE_SECOND = 1000;
    private static final long GET_VCODE_DEFAULT_WAIT_TIME = 90000;

    private String mMobile;
    private VCodeCountDownTimer mVCodeCountDownTimer;

    public SDKTimerButton(Context context) {
        super(context);
        init();
    }

    public SDKTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SDKTimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private static String generateLastGetVCodeTimePrefsKey(String pMobile) {
        return PREFS_KEY_LAST_GET_VCODE_TIME + pMobile;
    }

    /**
     * Returns 90,000 ms minus the time since the saved start, e.g. started 30,000 ms ago gives
     * 60,000. Gives 0 if the saved time is not earlier than now; with nothing saved, the default 0
     * makes the result negative.
     */
    public static long getLastGetVCodeRemainingTime(String pMobile, Context pContext) {
        long leftOverTime = 0;
        long lastGetVCodeTime = PreferencesUtils.loadPrefLong(pContext, generateLastGetVCodeTimePrefsKey(pMobile),
                0);

        long timeNow = System.currentTimeMillis();
        if (timeNow > lastGetVCodeTime) {
            leftOverTime = (GET_VCODE_DEFAULT_WAIT_TIME - (timeNow - lastGetVCodeTime));
        }
        return leftOverTime;
    }

    private void init() {
    }

    public void cancelTimer() {
        if (mVCodeCountDownTimer != null) {
            mVCodeCountDownTimer.cancel();
        }
    }

    private boolean ifNeedContinueTimer() {
        boolean needContinue = false;

        long leftOverTime = getLastGetVCodeRemainingTime(mMobile, getContext());
        // Under one second left counts as finished, so the caller starts a fresh wait instead.
        if (leftOverTime >= TIME_ONE_SECOND) {
            needContinue = true;
            startTimer(leftOverTime);
        }

        return needContinue;
    }

    public void reset() {
        cancelTimer();
        setInitStatus();
    }

    private void setInitStatus() {
        this.setText(R.string.sina_game_bind_account_dlg_btn_get_dynamic_psw_again);
        this.setEnabled(true);
    }

    private void startNewTimer() {
        startTimer(GET_VCODE_DEFAULT_WAIT_TIME);

        // 按手机号保存本次开始计时的时间
        PreferencesUtils.savePrefLong(getContext(), generateLastGetVCodeTimePrefsKey(mMobile), System.currentTimeMillis());
    }

    /**
     * Any running timer is cancelled first so two timers never drive the label; the button stays
     * disabled until onFinish or reset.
     */
    private void startTimer(long pTime) {
        if (mVCodeCountDownTimer != null) {
            mVCodeCountDownTimer.cancel();
            mVCodeCountDownTimer = null;
        }
        // Ticks every 100 ms so the rounded second changes close to each real second.
        mVCodeCountDownTimer = new VCodeCountDownTimer(pTime, TIME_ONE_SECOND / 10);
        mVCodeCountDownTimer.start();
        this.setEnabled(false);
    }

    /**
     * mMobile is set before either branch because both build the preferences key from it.
     */
    public void startNewTimer(String pMobile, boolean pReCalculateTimeFromPreference) {
        this.mMobile = pMobile;
        if (pReCalculateTimeFromPreference) {
            if (!ifNeedContinueTimer()) {
                // 重新开始计时
                startNewTimer();
            }
        } else {
            // 重新开始计时
            startNewTimer();
        }
    }

    private class VCodeCountDownTimer extends CountDownTimer {

        public VCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setInitStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to the nearest second: 89,950 ms shows 90, 89,400 ms shows 89.
            if (Math.round(((float) millisUntilFinished) / TIME_ONE_SECOND) != mSecondsLeft) {
                mSecondsLeft = Math.round(((float) millisUntilFinished) / TIME_ONE_SECOND);
                setText(getContext().getString(R.string.sina_game_bind_account_dlg_next_get_wait_time, mSecondsLeft));
            }

        }
    }

}
