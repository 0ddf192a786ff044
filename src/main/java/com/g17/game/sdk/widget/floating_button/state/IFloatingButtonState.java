package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 悬浮窗状态，提供各种状态下对应的操作方法
 */
public interface IFloatingButtonState {

    /**
     * 是否可以从当前状态转换到 target 状态
     *
     * @param target 目标状态
     * @return true-能转换到目标状态
     */
    boolean canSwitch(IFloatingButtonState target);

    /**
     * 按钮的 touch 监听器
     *
     * @param btn FloatingButton
     * @param highPriority 是否高优先级
     */
    boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority);

    /**
     * 背景的 touch 监听器
     *
     * @param btn FloatingButton
     */
    boolean handleBackgroundOnTouchListener(FloatingButton btn);

    /**
     * 拖动的 move 监听器
     *
     * @param btn FloatingButton
     * @param x 坐标 X
     * @param y 坐标 Y
     */
    boolean handleMoveListener(FloatingButton btn, int x, int y);

    /**
     * 进入当前状态时的操作
     *
     * @param btn FloatingButton
     */
    void enter(FloatingButton btn);

    /**
     * 退出当前状态时的操作
     *
     * @param btn FloatingButton
     */
    void exit(FloatingButton btn);
}
