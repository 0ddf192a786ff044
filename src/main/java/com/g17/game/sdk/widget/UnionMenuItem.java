/*
 * Menu entry that inflates its layout into itself and routes background, enabled state, click
 * listener and text to the inflated inner item, its label, icon and message badge. Callers style
 * the entry through these methods rather than the outer LinearLayout.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g17.game.sdk.R;

/**
 * 描述：菜单元素，包含背景，文本，图片
 *
 */
public class UnionMenuItem extends LinearLayout {

    private Context mContext;
    private ViewGroup mItemView;
    private ImageView mItemImage;
    private TextView mItemNewMsgView;
    private TextView mItemText;

    public UnionMenuItem(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public UnionMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initView runs from both constructors; it sets every child reference the setters below
        // use.
        initView();
    }

    private void initView() {
        //加载菜单布局并获取子元素
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.sina_game_union_menu, this);
        mItemView = (ViewGroup) findViewById(R.id.sina_game_union_menu_item);

        mItemNewMsgView = (TextView) findViewById(R.id.sina_game_union_menu_new_msg);

        mItemText = (TextView) findViewById(R.id.sina_game_union_menu_text);

        mItemImage = (ImageView) findViewById(R.id.sina_game_union_menu_image);
    }

    public ViewGroup getItemView() {
        return mItemView;
    }

    /**
     * Applies to the inner item only; the outer layout's own background is left unchanged.
     */
    @Override
    public void setBackgroundResource(int resid) {
        mItemView.setBackgroundResource(resid);
    }

    /**
     * Only the inner item is enabled or disabled; a disabled inner item does not deliver clicks to
     * the listener set below.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mItemView.setEnabled(enabled);
    }

    /**
     * Sets the drawable as the icon's background, so it stretches to the ImageView bounds instead
     * of being drawn as its image.
     */
    public void setLogo(int resid) {
        Drawable drawable = this.getResources().getDrawable(resid);
        mItemImage.setBackgroundDrawable(drawable);

    }

    /**
     * 设置消息数量
     *
     * @param num 消息数量，不大于0时隐藏
     */
    public void setNewMsgView(int num) {
        if (num > 0) {
            mItemNewMsgView.setVisibility(View.VISIBLE);
            mItemNewMsgView.setText(String.valueOf(num));
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            mItemNewMsgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener goes on the inner item, so only taps inside it are handled.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mItemView.setOnClickListener(l);
    }

    public void setText(int text) {
        mItemText.setText(text);
    }

    public void setText(String text) {
        mItemText.setText(text);
    }

}
