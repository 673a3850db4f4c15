/*
 * Help menu whose five rows each open the Web activity on one help page, built as Config.WX_URL
 * plus "user/setting/help/" plus a page number from 1 to 5.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;

import com.calvono.shubaobao.Config;
import com.calvono.shubaobao.R;

public class AppHelp extends Base {

	/**
	 * Declared above urls so it is initialised first; instance field initialisers run in textual
	 * order.
	 */
	private final String helpUrlBase = Config.WX_URL + "user/setting/help/";

	/**
	 * Index i holds page i + 1, e.g. help(0) opens the URL ending in "help/1".
	 */
	private String[] urls = new String[] {
			helpUrlBase + 1, // 平台简介
			helpUrlBase + 2, // 购物流程
			helpUrlBase + 3, // 会员制度
			helpUrlBase + 4, // 在线支付攻略
			helpUrlBase + 5 // 货到付款攻略
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		initGlobal();
		initView();
	}

	private void initGlobal() {
	}

	private void initView() {
		setTopTitle(R.string.help);
		setTopBack(clickListener);

		findViewById(R.id.help_intro).setOnClickListener(clickListener);
		findViewById(R.id.help_shopping_step).setOnClickListener(clickListener);
		findViewById(R.id.help_member).setOnClickListener(clickListener);
		findViewById(R.id.help_pay_online).setOnClickListener(clickListener);
		findViewById(R.id.help_huodao).setOnClickListener(clickListener);
	}

	/**
	 * Field initialisers run before onCreate, so the listener is already set when initView uses
	 * it, even though it is declared later.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_intro:
				help(0); // 平台简介
				break;
			case R.id.help_shopping_step:
				help(1); // 购物流程
				break;
			case R.id.help_member:
				help(2); // 会员制度
				break;
			case R.id.help_pay_online:
				help(3); // 在线支付攻略
				break;
			case R.id.help_huodao:
				help(4); // 货到付款攻略
				break;
			case R.id.top_back:
				finishActivity();
				break;
			}
		}
	};

	/**
	 * helpCode must be 0 to 4 to index urls; the URL goes to Web under the "content" key.
	 */
	private void help(int helpCode) {
		Bundle extra = new Bundle();
		extra.putString("content", urls[helpCode]);
		toActivity(Web.class, extra);
	}
}
