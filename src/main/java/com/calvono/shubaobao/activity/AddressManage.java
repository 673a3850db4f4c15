/*
 * Lists the signed-in user's saved addresses and reloads them on every resume, so edits made in
 * AddressAdd show up on return. With PICK_ADDRESS set, tapping an address returns it to the caller
 * under "address"; otherwise tapping opens AddressAdd to edit it, and the top-right action opens
 * AddressAdd blank to create one. loadAddress is static, so other screens can fetch the list with
 * the same one-time relogin retry.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.AddressManageListAdapter;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;

/**
 * 地址管理
 * 
 * 
 */
public class AddressManage extends Base {

	/**
	 * 选择地址模式的Intent键，选中后将地址返回给调用方
	 */
	public static final String PICK_ADDRESS = "pickAddress";

	private AddressManageListAdapter mAddressAdapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.top_right_text_layout:
				toActivity(AddressAdd.class, null);
				break;
			}
		}
	};

	/**
	 * Address sent by the caller; it is given to the adapter only in pick mode.
	 */
	private Address mAddressExtra;

	private boolean mPicAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);

		initGlobal();
		initView();
	}
	
	private void initGlobal(){
		// Defaults to false, so without the extra the screen works as a plain manager.
		mPicAddress = getIntent().getBooleanExtra(PICK_ADDRESS, false);
		mAddressExtra = (Address)getIntent().getSerializableExtra("address");
	}

	/**
	 * Reloading here rather than in onCreate refreshes the list after returning from AddressAdd.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAddressInner();
	}

	private void loadAddressInner() {
		showLoadingDialog();
		// Clearing first means a failed or empty load leaves no stale rows on screen.
		mAddressAdapter.clear();
		loadAddress(new Callback() {

			@Override
			public void call(Object... result) {
				SBBResult rst = (SBBResult) result[0];
				if (rst.isSuccess()) {
					ArrayList<Address> addresses = (ArrayList<Address>) rst
							.getData();
					// A null or empty list toasts no_address and leaves the adapter empty.
					if (addresses != null && addresses.size() > 0) {
						mAddressAdapter.setList(addresses);
						if(mPicAddress){
							mAddressAdapter.setAddressExtra(mAddressExtra);
						}
					} else {
						showToast(R.string.no_address);
					}
				} else {
					showToast(rst.getMessage());
				}
				hideLoadingDialog();
			}
		});
	}

	/**
	 * Uses the application context from Global, so it needs no activity. The whole SBBResult,
	 * success or failure, is passed to the callback, and the caller decides what to show.
	 */
	public static void loadAddress(final Callback callback) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo userInfo = DataDao.getInstance(Global.getContext())
						.getUserInfo();
				String token = userInfo.getToken();
				SBBResult result = NetAccess.getAddress(token);
				// On a 401 the stored user is logged in again; a successful relogin is saved and
				// the fetch repeats once with the new token, otherwise the 401 result is returned.
				if (result.isUnauthorized()) {// 401, need re-login
					SBBResult loginResult = CommonUtils.relogin(userInfo);
					if (loginResult.isSuccessReturnData()) {
						UserInfo newUserInfo = (UserInfo) loginResult.getData();
						CommonUtils.saveLoginInfo(Global.getContext(),
								newUserInfo);
						result = NetAccess.getAddress(newUserInfo.getToken());
					}
				}

				return result;
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				callback.call(result);
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.address_man_list:
				Address address = (Address) mAddressAdapter.getItem(position);
				// The bundle is only used on the edit path; pick mode sends the address back
				// through a result intent instead.
				Bundle extras = new Bundle();
				extras.putSerializable("address", address);
				if (mPicAddress) {
					Intent intent = new Intent();
					intent.putExtra("address", address);
					setResult(RESULT_OK, intent);
					finishActivity();
				} else {
					toActivity(AddressAdd.class, extras);
				}
				break;
			}
		}
	};

	/**
	 * Must run in onCreate, because onResume calls loadAddressInner, which uses the adapter
	 * created here.
	 */
	private void initView() {
		setTopTitle(R.string.address_man);
		setTopBack(clickListener);
		setTopRightText(R.string.create);
		setTopRightTextListener(clickListener);

		ListView addressList = (ListView) findViewById(R.id.address_man_list);
		mAddressAdapter = new AddressManageListAdapter(this);
		addressList.setAdapter(mAddressAdapter);
		addressList.setOnItemClickListener(itemClickListener);
	}
}
