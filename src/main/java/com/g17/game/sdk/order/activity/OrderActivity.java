/*
 * Shows the payment screen for one order: the amount, account and subject at the top, and a list
 * of payment methods headed by an optional recommended method. On create and on each configuration
 * change, initData inflates the layout for the current orientation, binds its views, sizes the
 * icons and redraws from any pay orders PayManager already holds, then sends a pay order request
 * through RequestPoolFactory. updateView redraws from PayManager's state. Tapping the recommended
 * icon or a list entry sends a pay info update request for that payment. Back and the details
 * toggle use the base activity's notice dialog and local visibility rules.
 */
package com.g17.game.sdk.order.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.bean.PayOrders;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKHttpRequest;
import com.g17.game.sdk.order.adapter.PayAdapter;
import com.g17.game.sdk.pay.manager.PayManager;
import com.g17.game.sdk.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

public class OrderActivity extends OrderBaseActivity {
	/**
	 * initViews reassigns these view fields on every initData call, so after it runs they point
	 * into the layout that was just set.
	 */
	private ViewGroup contentView;
	private View backView;
	private ViewGroup hideView;
	private ViewGroup messageViewGroup;
	private TextView moneyTv;
	private ImageView img;
	private View line;
	private TextView accountTv;
	private TextView subjectTv;
	private TextView msgTv;
	private View lineView;
	private ListView lv;

	/**
	 * The params travel as an extra under BUNDLE_KEY. The screen is launched through
	 * DLPluginManager as an activity of the "com.g17.game.sdk" plugin.
	 */
	public static void start(Context context, OrderParams params) {
		DLIntent mIntent = new DLIntent("com.g17.game.sdk",
				OrderActivity.class);
		mIntent.putExtra(G17GameSDKConfig.BUNDLE_KEY, params);
		DLPluginManager.getInstance(context).startPluginActivity(context,
				mIntent);
	}

	/**
	 * showContent replaces this adapter on each call.
	 */
	private PayAdapter adapter;
	private OrderParams orderParams;
	/**
	 * Measured on each initData call for the current orientation. It sets the adapter's icon
	 * width, and the recommended header image is iconWidth wide and half as tall.
	 */
	private int iconWidth;
	private TextView aboutQqTv;
	/**
	 * These hold the cached portrait and landscape layouts. Each is inflated once and reused after
	 * a rotation, together with its ListView and header.
	 */
	private View contentViewP;
	private View contentViewL;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is handled in place. initData rebinds the layout for the new orientation and
		// sends the pay order request again.
		super.onConfigurationChanged(newConfig);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// orderParams must be set before initData, because initViews reads its subject and amount
		// and the pay order request is built from it.
		orderParams = (OrderParams) getIntent().getSerializableExtra(
				G17GameSDKConfig.BUNDLE_KEY);
		Log.d("param", orderParams + "");
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * With no recommended pay, or one without an action, the header is the plain tag layout and
	 * has no click handling. Otherwise the icon is sized from iconWidth by integer division: 301
	 * gives 301 by 150.
	 */
	private View createHeadView(final PayOrders payOrders) {
		if (payOrders.getRecommendPay() == null
				|| payOrders.getRecommendPay().getPayAction() == null) {
			return getLayoutInflater().inflate(
					R.layout.sina_game_pay_tag, null);
		} else {
			View recommendView = getLayoutInflater()
					.inflate(R.layout.sina_game_pay_recommend, null);
			ImageView img = (ImageView) recommendView
					.findViewById(R.id.sina_game_icon_recommend);
			img.getLayoutParams().width = iconWidth;
			img.getLayoutParams().height = iconWidth / 2;
			imageLoader.displayImage(payOrders.getRecommendPay().getPayIconUrl(), img);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A recommended pay without a type sends no request.
					if (payOrders.getRecommendPay().getPayType() == null)
						return;
					SinaGameSDKHttpRequest req = PayManager
							.getPayInfoUpdateRequest(OrderActivity.this,
									payOrders, payOrders.getRecommendPay());
					RequestPoolFactory.excuteRequest(req);
				}
			});
			return recommendView;
		}

	}

	/**
	 * The divider under the message group is hidden along with it.
	 */
	private void hideMessageView() {
		messageViewGroup.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}

	private void initData() {
		// Each orientation's layout is inflated on its first use and then cached; it is set and bound
		// again on every call. Portrait starts with the top divider hidden and landscape with it shown.
		if( Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation ){

			if(contentViewP == null){
				contentViewP = getLayoutInflater().inflate(R.layout.sina_game_pay, null);
			}
			setContentView(contentViewP);	
			initViews(contentViewP);
			line.setVisibility(View.GONE);
		}else{

			if(contentViewL == null){
				contentViewL = getLayoutInflater().inflate(R.layout.sina_game_pay_h, null);
			}
			setContentView(contentViewL);	
			initViews(contentViewL);
			line.setVisibility(View.VISIBLE);
		}

		// iconWidth must be measured before updateView, because showContent passes it to the
		// adapter and to the header.
		iconWidth = measureIconWidth();
		updateView();
		// The request is sent on every initData call, rotations included, whatever PayManager
		// already holds.
		SinaGameSDKHttpRequest req = PayManager.getPayOrderRequest(OrderActivity.this, orderParams);
		RequestPoolFactory.excuteRequest(req);
	}

	@Override
	public void updateView() { 
		if (PayManager.hasPayOrders()) {
			final PayOrders payOrders = PayManager.getPayOrders();
			showContent(payOrders);
			if (PayManager.getPublicAction() != null) {
				showMessageView();
			} else {

				hideMessageView();
			}
		}
	}

	private void showContent(final PayOrders payOrders) {
		contentView.setVisibility(View.VISIBLE);
		// The header is added only while the list has none. Each cached layout's list therefore
		// gets a header from the first pay orders shown in it, and later calls keep that header.
		if (lv.getHeaderViewsCount() == 0) {
			// Passing false makes the header itself non-selectable in the list.
			lv.addHeaderView(createHeadView(payOrders), null, false);
		}
		adapter = new PayAdapter(getActivity(), payOrders.getPays(), iconWidth);
		adapter.setCallBack(new PayAdapter.PayClickCallBack() {

			@Override
			public void call(PayInfo payInfo) {
				// The update request carries the tapped payInfo together with the pay orders
				// captured when this adapter was built.
				SinaGameSDKHttpRequest req = PayManager
						.getPayInfoUpdateRequest(OrderActivity.this,
								payOrders, payInfo);
				RequestPoolFactory.excuteRequest(req);
			}
		}); 
		// These row sizes match measureIconWidth's divisors: 2 per row in portrait, 3 in landscape.
		if( Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation ){
			adapter.setImageCount( 2 );
		}else{
			adapter.setImageCount( 3 );
		}
		lv.setAdapter(adapter);
	}

	private void showMessageView() {
		messageViewGroup.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
	}

	/**
	 * true collapses the details: down arrow, account and subject hidden. In landscape the
	 * divider stays visible either way.
	 */
	private void showMoreView(boolean collapse) {
		if (!collapse) {
			img.setImageResource(R.drawable.sina_game_up);
			accountTv.setVisibility(View.VISIBLE);
			subjectTv.setVisibility(View.VISIBLE);
			// In portrait the divider follows the details: shown when expanded.
			if( Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation ){
				line.setVisibility(View.VISIBLE);
			}
		} else {
			img.setImageResource(R.drawable.sina_game_down);
			accountTv.setVisibility(View.GONE);
			subjectTv.setVisibility(View.GONE);
			if( Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation ){
				line.setVisibility(View.GONE);
			}else{
				line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Portrait splits the free width between two icons per row. For example, screen 1080, margins
	 * 30 and 30, gap 20: (1080-30-30-20)/2+1 = 501. Landscape fits three icons. For example,
	 * screen 1920, content left 200, right padding 20, inner paddings 20 and 20, two gaps of 20:
	 * (1920-200-20-40-40)/3+1 = 541.
	 */
	private int measureIconWidth(){
		if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation) {
			int width = ((UIUtil.getInstance().getScreenWidth(true)
					- getResource().getDimensionPixelSize(R.dimen.sina_game_pay_marginleft_l)
					- getResource().getDimensionPixelSize(R.dimen.sina_game_pay_marginright_l)
					- getResource().getDimensionPixelSize(R.dimen.sina_game_pay_margin)) / 2) + 1;
			return width;
		} else {
			int width = ((UIUtil.getInstance().getScreenWidth(true) - getResource()
					.getDimensionPixelSize(R.dimen.sina_game_pay_content_left)
					- getResource().getDimensionPixelSize(R.dimen.sina_game_pay_padding_right)
					- (getResource().getDimensionPixelSize(R.dimen.sina_game_pay_padding_left1)
							+ getResource().getDimensionPixelSize(R.dimen.sina_game_pay_padding_right1))
							- getResource().getDimensionPixelSize(R.dimen.sina_game_pay_margin) * 2) / 3) + 1;
			return width;
		}
	}

	/**
	 * The base onKeyDown handles back without reading the event, so a null event is accepted. The
	 * screen does not close here; the notice dialog opens instead.
	 */
	void clickBack(View v) {
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	/**
	 * The account line's visibility serves as the expanded or collapsed state.
	 */
	void clickShowMore(View v) {
		if (accountTv.getVisibility() == View.VISIBLE) {
			showMoreView(true);
		} else {
			showMoreView(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("plugin", "plugin, life-onSaveinstancestate");
		// The params are saved under "order_data"; onCreate reads them from the intent extra.
		outState.putSerializable("order_data", orderParams);
	}

	/**
	 * Binds the views of the given layout, wires the back and toggle clicks, and fills the texts
	 * from orderParams and the last used account.
	 */
	void initViews(View parent) {
		backView = parent.findViewById(R.id.sina_game_pay_back);
		contentView = (ViewGroup) parent.findViewById(R.id.sina_game_pay_content);
		hideView = (ViewGroup) parent.findViewById(R.id.sina_game_layout_top1);
		messageViewGroup = (ViewGroup) parent.findViewById(R.id.sina_game_pay_top_layout);
		moneyTv = (TextView) parent.findViewById(R.id.sina_game_tv_money);
		img = (ImageView) parent.findViewById(R.id.sina_game_img_hide);
		line=  parent.findViewById(R.id.sina_game_top_line);
		accountTv = (TextView) parent.findViewById(R.id.sina_game_account_tv);
		subjectTv = (TextView) parent.findViewById(R.id.sina_game_subject_tv);
		msgTv = (TextView) parent.findViewById(R.id.sina_game_tv_msg);
		lineView = parent.findViewById(R.id.sina_game_line);
		lv = (ListView) parent.findViewById(R.id.sina_game_listview); 
		aboutQqTv = (TextView) parent.findViewById(R.id.sina_game_pay_qq);

		aboutQqTv.setText(getResource().getString(R.string.sina_game_about_qq));

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack(v);

			}
		});

		hideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShowMore(v);
			}
		});
		// getLastUsedAccount() is dereferenced here and below, so a last used account must exist
		// when this screen opens.
		Log.d("account", "last account " +  G17GameSDKConfig.getLastUsedAccount().getAccountName());
		accountTv.setText(getResource().getString(
				R.string.sina_game_account, G17GameSDKConfig.getLastUsedAccount().getAccountName()));
		subjectTv.setText(getResource().getString(
				R.string.sina_game_subject, orderParams.getSubject()));
		// The amount is in hundredths and is shown as a float string: 1999 shows "19.99" and 100
		// shows "1.0".
		moneyTv.setText("" + (orderParams.getAmount() / (float) 100));

	} 
}
