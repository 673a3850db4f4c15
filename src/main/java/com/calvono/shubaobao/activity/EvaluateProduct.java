/*
 * Collects a star rating and review text for one order item and posts it. The order and item come
 * from intent extras. The rating bar listener keeps the latest star value in mRating. The
 * top-right post button validates input, then builds an EvaluateEntry on the UI thread. A
 * background task adds the current token and sends the entry, logging in again and resending once
 * when the server answers unauthorized. On success the screen closes; on failure it stays open
 * with the input kept.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.OrdersItem;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.EvaluateEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

public class EvaluateProduct extends Base{

	/**
	 * Last value reported by the rating bar. It starts at 0, which checkInput treats as no star
	 * chosen.
	 */
	private float mRating;
	private EditText mContentInput;
	private Orders mOrder;
	private OrdersItem mItem;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
				
			case R.id.top_right_text_layout:
				if (checkInput()) {
					postEvaluate();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		
		initGlobal();
		initView();
	}
	
	/**
	 * Both extras are required, because postEvaluate reads the order id and the item id from them.
	 * EvaluateProductList.evaluate stores them under these same keys.
	 */
	private void initGlobal(){
		mOrder = (Orders)getIntent().getSerializableExtra("order");
		mItem = (OrdersItem) getIntent().getSerializableExtra("item");
	}

	private void initView() {
		setTopTitle(R.string.write_evaluate);
		setTopBack(clickListener);
		setTopRightText(R.string.post);
		setTopRightTextListener(clickListener);
		((TextView)findViewById(R.id.top_right_text)).setTextColor(getResources().getColor(R.color.color_pink));
		
		RatingBar ratingBar = (RatingBar)findViewById(R.id.evaluate_rating);
		mContentInput = (EditText)findViewById(R.id.evaluate_input);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				mRating = rating;
			}
		});
	}
	
	/**
	 * Text is checked before the rating, so empty text with no stars shows only the text hint. It
	 * returns true only when both are present.
	 */
	private boolean checkInput(){
		if (StringUtils.isEmpty(mContentInput.getText().toString())) {
			showToast(R.string.evaluate_hint);
		}else if (mRating == 0) {
			showToast(R.string.not_choose_star);
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Every field except the token is filled in here. The token is set in the background after the
	 * stored user is read.
	 */
	private void postEvaluate(){
		showProgressDialog(R.string.posting_evaluate, false, null);
		final EvaluateEntry entry = new EvaluateEntry();
		entry.setOrder_id(mOrder.getOrder_id());
		// The cast drops any fraction, so a rating of 3.5 is sent as a score of 3.
		entry.setScore((int)mRating);
		entry.setContent(mContentInput.getText().toString());
		entry.setAnonymous(false);
		entry.setOrder_item_id(Integer.valueOf(mItem.getItem_id()));
		startTask(new AsyncTask<Object,Object,SBBResult>(){

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo user = DataDao.getInstance(Global.getContext()).getUserInfo();
				entry.setToken(user.getToken());
				
				SBBResult myResult = NetAccess.evaluate(entry.toBasicNameValueList());
				// The retry works because the token in the entry is replaced first and
				// toBasicNameValueList is called again, so the resent parameters carry the new
				// token.
				if (myResult.isUnauthorized()) {
					//更新用户信息
					SBBResult result = CommonUtils.relogin(user);
					if (result.isSuccessReturnData()) {
						UserInfo user_reg = (UserInfo) result.getData();
						CommonUtils.saveLoginInfo(Global.getContext(), user_reg);
						
						//更新token
						entry.setToken(user_reg.getToken());
						
						myResult = NetAccess.evaluate(entry.toBasicNameValueList());
					}
				}
				
				return myResult;
			}
			
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				// The dialog is closed before the result is handled, so it never stays open after
				// either outcome.
				hideProgressDialog();
				if (result.isSuccess()) {
					showToast(R.string.evaluate_success);
					finishActivity();
				}else {
					showToast(R.string.evaluate_failed);
				}
			}
			
		});
	}
}
