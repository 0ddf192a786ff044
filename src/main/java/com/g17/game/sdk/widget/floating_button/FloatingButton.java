/*
 * Makes a draggable floating button that snaps to the nearest side edge, remembers its position in
 * SharedPreferences and moves an action bar and a full-screen background with it. Touches on the
 * button and background, and the starts and ends of each animation, are all passed to
 * FloatingButtonStateManager, which owns the current state. init registers this button with the
 * manager. setActionBar and setBackgroundView must be called before
 * registerBackgroundViewListener, layout or any show or hide method, since all of them use these
 * views without checking.
 */
package com.g17.game.sdk.widget.floating_button;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.g17.game.sdk.R;
import com.g17.game.sdk.SDKHandler;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateDragging;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateExpanded;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateManager;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateNormal;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateNull;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStatePreExpand;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStatePreNormal;
import com.g17.game.sdk.widget.floating_button.state.FloatingButtonStateWaiting;

/**
 * 通用的悬浮按钮控件
 */
public class FloatingButton extends ImageButton {

    public final String TAG = "FloatingButton";
    /**
     * A left edge below this many pixels picks the left-side wake-up and to-wait animations.
     * Because layout snaps the button to 0 or to the right edge, this value separates the two
     * sides.
     */
    private static final long X_THRESHOLD = 100;//吸附动作的阈值
    private SDKAssistantActionBar actionBar;//附属动作按钮区域
    private View backgroundView;//全屏背景

    /**
     * SharedPreferences file and keys for the last snapped position. getButtonXY reads them and
     * updateButtonXY writes them.
     */
    private final String PREFS_FILE = "floating_button_position.xml";
    private final String PREFS_POSITION_X = "floating_button_position_x";
    private final String PREFS_POSITION_Y = "floating_button_position_y";
    /**
     * 触发移动的阈值
     */
    private final int THRESHOLD = 20;
    /**
     * 按钮宽高
     */
    private final int BUTTON_WIDTH = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assis_btn_width);
    /**
     * Both sizes come from dimension resources at construction. layout(int, int) uses them to keep
     * the whole button on screen.
     */
    private final int BUTTON_HEIGHT = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assis_btn_height);

    public FloatingButton(Context context) {
        super(context);
        init(context, null);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //--------------------------properties--------------------------------

    public SDKAssistantActionBar getActionBar() {
        return actionBar;
    }

    public void setActionBar(SDKAssistantActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    //--------------------------public method--------------------------------

    /**
     * 注册背景触摸监听
     */
    public void registerBackgroundViewListener() {
        // Only ACTION_DOWN on the background is passed to the state manager, and its result is
        // returned. Every other action returns false.
        backgroundView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        result = FloatingButtonStateManager.getInstance(null).handleBackgroundOnTouchListener();
                        break;
                    }
                    default:
                        break;
                }
                return result;
            }
        });
    }

    /**
     * 控件位置刷新
     */
    public void layout(boolean set, boolean save) {
        // The starting point is the saved position when set is true, and the view's current left
        // and top otherwise. Only the horizontal value is then snapped.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        int left = 0;
        int top = 0;

        if (set) {
            //获取上次保存的位置
            Point position = getButtonXY();
            left = position.x;
            top = position.y;
        } else {
            //获取当前的位置
            left = getLeft();
            top = getTop();
        }

        // 吸附效果
        if (left < width / 2) {
            // Example on a 1080-pixel-wide screen: left 300 snaps to 0 and left 600 snaps to 1080.
            // layout(int, int) later clamps 1080 down to 1080 - BUTTON_WIDTH.
            left = 0;
        } else {
            left = width;
        }

        // The saved left is the snapped value before clamping, so a right-edge position is stored
        // as the full screen width. Reading it back snaps and clamps it the same way.
        if (save) {
            updateButtonXY(left, top);
        }
        layout(left, top);
    }

    private void updateLayoutParams(int left, int top) {
        // This cast needs the button's parent to be a RelativeLayout. The margins alone set the
        // button's position.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    /**
     * 将按钮移动到指定位置，并同步功能栏位置
     */
    public void layout(int left, int top) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 检查left top边界
        left = Math.min(Math.max(0, left), width - BUTTON_WIDTH);
        // Clamping keeps the whole button inside the screen. For example, a top of -30 becomes 0.
        top = Math.min(Math.max(0, top), height - BUTTON_HEIGHT);

        updateLayoutParams(left, top);

        // The bar gets the button's horizontal centre. It compares that with half the screen width
        // to decide which way to open.
        actionBar.updateLayoutParams(left + BUTTON_WIDTH / 2, top, width);

        // 设置位置
        SDKAssistantView.updateLayout();
        // updateLayout uses the static SDKAssistantView instance that popupOn sets, so popupOn
        // must have run first.
        actionBar.invalidate();
    }

    //--------------------------control listener--------------------------------

    /**
     * 控件触屏
     */
    private void init(Context context, AttributeSet attrs) {
        // This call passes this button and comes before any touch or animation callback. Every
        // later call in this class passes null.
        FloatingButtonStateManager.getInstance(this);
        OnTouchListener onTouchListener = new OnTouchListener() {
            /**
             * 开启floating_button移动判断
             */
            boolean floating_button_moved = false;
            // Raw screen coordinates. start is where the finger went down and last is the previous
            // event.
            int lastX, lastY, startX, startY, currentX, currentY, dx, dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // DOWN returns false, so the ImageButton's own touch handling still runs.
                        floating_button_moved = false;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        startX = lastX;
                        startY = lastY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The moved flag tells the manager whether the gesture was a drag or a
                        // plain tap.
                        result = FloatingButtonStateManager.getInstance(null).handleButtonOnTouchListener(floating_button_moved);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        currentX = (int) event.getRawX();
                        currentY = (int) event.getRawY();

                        // This is the change since the previous event, which is used once dragging
                        // has started.
                        dx = currentX - lastX;
                        dy = currentY - lastY;

                        lastX = currentX;
                        lastY = currentY;

                        // 检查是否移动了一定的距离
                        if (!floating_button_moved) {
                            // Until dragging starts, the delta is replaced by the total offset
                            // from the DOWN point, and dragging starts once either axis reaches
                            // THRESHOLD. Example: start (100,100) and current (112,125) give dy
                            // 25, so dragging starts and the whole (12,25) is applied at once,
                            // letting the button catch up with the finger. Below the threshold,
                            // the break leaves the button where it is and returns false.
                            dx = currentX - startX;
                            dy = currentY - startY;
                            if (Math.abs(dx) >= THRESHOLD || Math.abs(dy) >= THRESHOLD) {
                                floating_button_moved = true;
                                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateDragging.getInstance());
                            } else {
                                break;
                            }
                        }

                        // The target is the view's current position plus the delta.
                        // handleMoveListener decides whether and how the button moves there.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;

                        // 处理移动动作
                        result = FloatingButtonStateManager.getInstance(null).handleMoveListener(left, top);

                        break;
                    }
                    default:
                        break;
                }
                return result;
            }
        };

        setOnTouchListener(onTouchListener);
    }

    /**
     * 定时操作
     */

    public void delayHide() {
        // When the delay ends, SDKHandler runs this runnable, which plays the to-wait animation.
        // cancelDelayHide cancels it through the same handler.
        SDKHandler.startDelayHide(new Runnable() {
            @Override
            public void run() {
                toWait();
            }
        });
    }

    public void cancelDelayHide() {
        SDKHandler.cancelDelayHide();
    }

    /**
     * 显示全屏控件和功能菜单
     */
    public void showActionBar() {
        backgroundView.setVisibility(VISIBLE);
        actionBar.setVisibility(VISIBLE);
        // Snaps the current position without saving it, which also places the bar beside the
        // button.
        layout(false, false);
    }

    /**
     * 隐藏全屏控件和功能栏
     */
    public void hideActionBar() {
        backgroundView.setVisibility(INVISIBLE);
        // Stops any fade still running on the bar before hiding it.
        actionBar.clearAnimation();
        actionBar.setVisibility(INVISIBLE);
    }

    /**
     * 显示功能栏动画
     */
    public void showActionBarAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sina_game_floating_action_bar_fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The state moves to PreExpand when the fade-in starts and to Expanded when it
                // ends.
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStatePreExpand.getInstance());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateExpanded.getInstance());

            }
        });
        actionBar.startAnimation(animation);
    }

    /**
     * 隐藏功能栏
     */
    public void hideActionBarAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sina_game_floating_action_bar_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The state moves to PreNormal when the fade-out starts and to Normal when it
                // ends.
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStatePreNormal.getInstance());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateNormal.getInstance());
            }
        });
        actionBar.startAnimation(animation);
    }

    private int getWakeUpAnimation() {
        int id;
        // Example: a button snapped to left 0 gets the left variant, and one clamped to the right
        // edge gets the right variant.
        if (getLeft() < X_THRESHOLD)
            id = R.anim.sina_game_floating_button_wake_up_left;
        else id = R.anim.sina_game_floating_button_wake_up_right;
        return id;
    }

    private int getToWaitAnimation() {
        int id;
        if (getLeft() < X_THRESHOLD)
            id = R.anim.sina_game_floating_button_to_wait_left;
        else id = R.anim.sina_game_floating_button_to_wait_right;
        return id;
    }

    /**
     * 唤醒
     */
    public void wakeUp() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), getWakeUpAnimation());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The state is Null while the wake-up animation plays.
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateNull.getInstance());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateNormal.getInstance());
                // After switching to Normal, the end of the wake-up is handled like a tap without
                // a drag.
                FloatingButtonStateManager.getInstance(null).handleButtonOnTouchListener(false);
            }
        });
        startAnimation(animation);
    }

    /**
     * 待机
     */
    public void toWait() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), getToWaitAnimation());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The state is Null while the to-wait animation plays and Waiting once it ends.
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateNull.getInstance());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateWaiting.getInstance());
            }
        });
        startAnimation(animation);
    }

    /**
     * 读取保存的按钮位置
     */
    public Point getButtonXY() {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        int x = preferences.getInt(PREFS_POSITION_X, 0);
        // When nothing has been saved, the position defaults to (0, 100).
        int y = preferences.getInt(PREFS_POSITION_Y, 100);
        return new Point(x, y);
    }

    /**
     * 保存按钮位置
     */
    public void updateButtonXY(int x, int y) {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // commit writes both keys in one edit and blocks until they are stored.
        preferences.edit().putInt(PREFS_POSITION_X, x).putInt(PREFS_POSITION_Y, y).commit();

    }

}
