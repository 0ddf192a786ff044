/*
 * Builds an input row with a left icon, an EditText, a clear button and a "more" button inside
 * this LinearLayout, set up from styleable attributes. init reads sdkLeftIcon, sdkInputType,
 * sdkText, sdkHint and sdkAutoShowClear, then hides the clear button. Two inner listeners share
 * the mhasFocus and mAutoShowBtnClear flags: focus changes and text changes each decide whether
 * the clear button shows. The button is made visible only while the field has focus, holds text
 * and auto-show is on. Each edit also hides a bound error tips view, and most public methods
 * forward to the inner EditText.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.g17.game.sdk.R;

public class SDKCommonEditText extends LinearLayout {
	private View mEditTextLayout;
	private EditText mEditText;
	private ImageView mBtnClear;
	private View mErrorTipsView;

	private ImageView mBtnMore;
	private View mMoreLayout;

	/**
	 * Overwritten in init from sdkAutoShowClear and read by both inner listeners.
	 */
	private boolean mAutoShowBtnClear = true;

	/**
	 * Last focus state reported by FocusChangeListener; AccountTextWatcher reads it because text
	 * can change while the field is unfocused, for example through setText.
	 */
	private boolean mhasFocus = false;

	/**
	 * Indexed by the sdkLeftIcon value: 0 is the account icon, 1 the phone icon and 2 the password
	 * icon; any other value hides the icon.
	 */
	private int[] LEFT_ICON_RES = { R.drawable.sina_game_edittext_icon_account,
			R.drawable.sina_game_edittext_icon_phone,
			R.drawable.sina_game_edittext_icon_psw };

	/**
	 * Compared with the sdkInputType value; any value other than these two keeps the input type
	 * the layout already set.
	 */
	private int INPUT_TYPE_PHONE = 0;
	private int INPUT_TYPE_PASSWORD = INPUT_TYPE_PHONE + 1;

	/**
	 * Extra callback for the clear button, called after the text has been emptied; null means
	 * nothing more happens.
	 */
	private OnClickListener mBtnClearlistener;

	public SDKCommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SDKCommonEditText(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * 更换背景控件
	 * 
	 * @param view
	 * @param res
	 */
	private void changeBackgroundResource(View view, int res) {
		// Padding is saved first because setting a background can replace it with the drawable's
		// own padding; restoring it keeps the content inset unchanged.
		int _pad_bottom = view.getPaddingBottom();
		int _pad_top = view.getPaddingTop();
		int _pad_right = view.getPaddingRight();
		int _pad_left = view.getPaddingLeft();

		view.setBackgroundResource(res);
		view.setPadding(_pad_left, _pad_top, _pad_right, _pad_bottom);
	}

	private void init(Context context, AttributeSet attrs) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.sina_game_comm_edittext, this);

		mEditTextLayout = rootView
				.findViewById(R.id.sina_game_common_edittext_layout);

		ImageView imageViewIcon = (ImageView) rootView
				.findViewById(R.id.sina_game_common_edittext_icon);
		mEditText = (EditText) rootView
				.findViewById(R.id.sina_game_common_edittext_edt);
		mBtnClear = (ImageView) rootView
				.findViewById(R.id.sina_game_common_edittext_btn_clear);

		// 更多按钮
		mBtnMore = (ImageView) rootView
				.findViewById(R.id.sina_game_common_edittext_btn_more);
		// 更多布局
		mMoreLayout = rootView
				.findViewById(R.id.sina_game_common_edittext_more_layout);

		// 根据属性声明左侧图标
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SDKCommonEditText);

		// -1 when the attribute is absent, which falls into the hide-icon branch below.
		int leftIcon = typedArray.getInt(R.styleable.SDKCommonEditText_sdkLeftIcon, -1);

		// Both listeners are attached before the setText below, so the watcher runs for text given
		// in XML; mhasFocus is still false then, so the clear button stays hidden.
		mEditText.addTextChangedListener(new AccountTextWatcher());
		mEditText.setOnFocusChangeListener(new FocusChangeListener());

		mEditText.setSelection(mEditText.getText().length());

		if (leftIcon < 0 || leftIcon >= LEFT_ICON_RES.length) {
			imageViewIcon.setVisibility(View.GONE);
		} else {
			imageViewIcon.setBackgroundResource(LEFT_ICON_RES[leftIcon]);
		}

		// 声明输入框input_type
		int _type = typedArray.getInt(R.styleable.SDKCommonEditText_sdkInputType, -1);
		// Example: sdkInputType 1 equals INPUT_TYPE_PASSWORD (0 + 1) and gives masked text input,
		// while an absent attribute gives -1 and matches neither branch.
		if (_type == INPUT_TYPE_PHONE) {
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (_type == INPUT_TYPE_PASSWORD) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		/** 声明输入框显示的值 */
		String _text = typedArray.getString(R.styleable.SDKCommonEditText_sdkText);
		mEditText.setText(_text);

		/** 声明输入框的提示值 */
		String _hint = typedArray.getString(R.styleable.SDKCommonEditText_sdkHint);
		mEditText.setHint(_hint);

		mAutoShowBtnClear = typedArray.getBoolean(R.styleable.SDKCommonEditText_sdkAutoShowClear, true);

		// The clear handler is attached whatever the attribute says, as setAutoShowBtnClear may turn
		// the button on later. It empties the text first, then passes the clear button to the
		// external listener.
		mBtnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditText.setText("");
				if (mBtnClearlistener != null) {
					mBtnClearlistener.onClick(mBtnClear);
				}
			}
		});

		// The button always starts hidden, even when text was given; it can appear only after a
		// later focus or text event.
		showBtnClear(false);

		typedArray.recycle();
	}

	public void setTextHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setTextHint(int resid) {
		mEditText.setHint(resid);
	}

	/**
	 * 设置输入类型
	 */
	public void setInputType(int type) {
		// Replaces the whole input type, including any type set from sdkInputType.
		mEditText.setInputType(type);
	}

	/**
	 * 显示btnclear
	 * 
	 * @param isShow
	 */
	private void showBtnClear(boolean isShow) {
		if (isShow) {
			mBtnClear.setVisibility(View.VISIBLE);
		} else {
			mBtnClear.setVisibility(View.GONE);
		}
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}

	/**
	 * 绑定错误提示view
	 */
	public void bindErrorTipsView(View view) {
		// The view is not shown here; the text watcher only sets it INVISIBLE on the next edit if
		// it is on screen then. Passing null unbinds it.
		mErrorTipsView = view;
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * 获取Text
	 */
	public Editable getText() {
		return mEditText.getText();
	}

	/**
	 * 设置是否自动显示btnClear
	 */
	public void setAutoShowBtnClear(boolean isAuto) {
		mAutoShowBtnClear = isAuto;
	}

	@Override
	public void setBackgroundResource(int resId) {
		// Overridden so the background goes on the inner edit row rather than on this container,
		// and the row keeps its padding.
		changeBackgroundResource(mEditTextLayout, resId);
	}

	/**
	 * 设置btnmore
	 */
	public void setBtnMoreStatus(boolean isUnder) {
		if (isUnder) {
			mBtnMore.setBackgroundResource(R.drawable.sina_game_more_under);
		} else {
			mBtnMore.setBackgroundResource(R.drawable.sina_game_more);
		}
	}

	/**
	 * 设置清除点击事件监听器
	 */
	public void setOnBtnClearClickListener(OnClickListener listener) {
		mBtnClearlistener = listener;
	}

	public void setOnBtnMoreClickListener(OnClickListener listener) {
		// The listener goes on the whole more layout, not on mBtnMore, so a tap anywhere in that
		// area triggers it.
		mMoreLayout.setOnClickListener(listener);
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
		// The text watcher fires during setText and updates the clear button; the cursor is then
		// moved to the end of the new text.
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * 显示更多按钮
	 */
	public void showBtnMore(boolean isShow) {
		if (isShow) {
			mBtnMore.setVisibility(View.VISIBLE);
		} else {
			mBtnMore.setVisibility(View.GONE);
		}
	}

	private class FocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			mhasFocus = hasFocus;

			if (mhasFocus && mAutoShowBtnClear) {

				if (mEditText.getText().length() > 0) {
					showBtnClear(true);
				} else {
					showBtnClear(false);
				}
			} else {
				// Losing focus, or auto-show being off, hides the button whatever the text.
				showBtnClear(false);
			}

		}

	}

	private class AccountTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// With auto-show off, the watcher leaves the clear button's visibility as it is.
			if (mAutoShowBtnClear) {
				if (s.length() > 0 && mhasFocus) {
					showBtnClear(true);
				} else {
					showBtnClear(false);
				}
			}

			// isShown also checks the ancestors, so a tip that is already hidden or off screen is
			// left alone.
			if (mErrorTipsView != null && mErrorTipsView.isShown()) {
				mErrorTipsView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
