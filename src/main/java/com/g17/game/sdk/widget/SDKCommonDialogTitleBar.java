/*
 * Builds the title bar for SDK dialogs: it inflates a layout with a title text and back and close
 * image buttons into this LinearLayout, then applies the title and the visibility of both buttons.
 * The XML constructor reads sdkTitle, sdkShowClose and sdkShowBack before init. The code-only
 * constructor keeps the defaults, so both buttons start invisible and the title starts empty.
 * After construction, the public setters forward title text, visibility and click listeners to the
 * inflated child views.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g17.game.sdk.R;

public class SDKCommonDialogTitleBar extends LinearLayout {
	private TextView mTextViewTitle;
	private ImageView mBtnBack;
	private ImageView mBtnClose;

	/**
	 * 是否显示后退按钮
	 */
	private boolean mIsShowBack = false;
	/**
	 * 是否显示关闭按钮
	 */
	private boolean mIsShowClose = false;

	/**
	 * Null when the sdkTitle attribute is absent or the code-only constructor is used; init passes
	 * it to setText as is, which leaves the title view empty.
	 */
	private String mTitleText;

	public SDKCommonDialogTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// They must be read before init, which applies these fields.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SDKCommonDialogTitleBar);
		mTitleText = typedArray.getString(R.styleable.SDKCommonDialogTitleBar_sdkTitle);
		mIsShowClose = typedArray.getBoolean(R.styleable.SDKCommonDialogTitleBar_sdkShowClose, false);
		mIsShowBack = typedArray.getBoolean(R.styleable.SDKCommonDialogTitleBar_sdkShowBack, false);

		typedArray.recycle();

		init(context);
	}

	public SDKCommonDialogTitleBar(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// Inflating with this as the root attaches the layout's children to this bar, so the ids
		// below are found under it.
		View rootView = LayoutInflater.from(context).inflate(R.layout.sina_game_comm_dlg_title_bar, this);
		mTextViewTitle = (TextView) rootView
				.findViewById(R.id.sina_game_comm_dlg_title_bar_title);
		mBtnBack = (ImageView) rootView
				.findViewById(R.id.sina_game_comm_dlg_title_bar_btn_back);
		mBtnClose = (ImageView) rootView
				.findViewById(R.id.sina_game_comm_dlg_title_bar_btn_close);

		// 设置标题显示
		mTextViewTitle.setText(mTitleText);
		// 是否显示后退按钮
		showBackBtn(mIsShowBack);
		// 是否显示关闭按钮
		showCloseBtn(mIsShowClose);
	}

	/**
	 * 设置显示view
	 * 
	 * @param view
	 * @param isShow
	 */
	private void showView(View view, boolean isShow) {
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so a hidden button keeps its space in the layout.
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置后退按钮点击事件监听器
	 * 
	 * @param listener
	 */
	public void setBackBtnOnclickListener(OnClickListener listener) {
		mBtnBack.setOnClickListener(listener);
	}

	/**
	 * 设置关闭按钮点击事件监听器
	 * 
	 * @param listener
	 */
	public void setCloseBtnOnclickListener(OnClickListener listener) {
		mBtnClose.setOnClickListener(listener);
	}

	/**
	 * 设置标题文本
	 * 
	 * @param resid
	 */
	public void setTitleText(int resid) {
		mTextViewTitle.setText(resid);
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		mTextViewTitle.setText(title);
	}

	/**
	 * 显示后退按钮
	 * 
	 * @param isShow
	 */
	public void showBackBtn(boolean isShow) {
		showView(mBtnBack, isShow);
	}

	/**
	 * 显示关闭按钮
	 * 
	 * @param isShow
	 */
	public void showCloseBtn(boolean isShow) {
		showView(mBtnClose, isShow);
	}
}
