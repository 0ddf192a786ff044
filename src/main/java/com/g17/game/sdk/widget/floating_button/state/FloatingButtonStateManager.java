/*
 * Single owner of the floating button's current state: touch and move events come in through the
 * handle methods and go to whichever state is current. checkAndSwitchState moves only along edges
 * that canSwitch allows, running exit on the old state before enter on the new one, starting from
 * Normal.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 状态管理器
 */
public class FloatingButtonStateManager {

    private final static String TAG = "StateManager";

    private static FloatingButtonStateManager mInstance = null;

    // 当前状态
    private IFloatingButtonState currentState = null;

    // 悬浮窗管理对象
    private FloatingButton mButton = null;

    private FloatingButtonStateManager(FloatingButton btn) {
        mButton = btn;
        currentState = FloatingButtonStateNormal.getInstance();
        // Normal.enter is not run here, so only its delayed-hide step is started directly.
        btn.delayHide();
    }

    /**
     * The button is used only on the first call; later calls return the existing manager and
     * ignore the argument.
     */
    public static FloatingButtonStateManager getInstance(FloatingButton btn) {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateManager(btn);
        }
        return mInstance;
    }

    /**
     * 获取悬浮按钮
     */
    public FloatingButton getFloatingButton() {
        return mButton;
    }

    /**
     * 检查状态并切换到合适的状态
     *
     * @param target 目标状态
     */
    public void checkAndSwitchState(IFloatingButtonState target) {
        // Same-state or disallowed targets are ignored silently, e.g. Dragging to Expanded does
        // nothing.
        if (currentState != target && currentState.canSwitch(target)) {
            // 取消当前状态动作
            currentState.exit(mButton);
            // 更新状态
            currentState = target;
            // 进入当前状态
            currentState.enter(mButton);
        }
    }

    /**
     * 按钮的 touch 监听器
     */
    public boolean handleButtonOnTouchListener(boolean highPriority) {
        boolean consumeTouchEvent = currentState.handleButtonOnTouchListener(mButton, highPriority);
        return consumeTouchEvent;
    }

    /**
     * 背景的 touch 监听器
     */
    public boolean handleBackgroundOnTouchListener() {
        boolean consumeTouchEvent = currentState.handleBackgroundOnTouchListener(mButton);
        return consumeTouchEvent;
    }

    /**
     * 拖动的 move 监听器
     */
    public boolean handleMoveListener(int x, int y) {
        return currentState.handleMoveListener(mButton, x, y);
    }
}
