/*
 * Create-or-edit screen for one delivery address. An "address" extra in the intent switches it to
 * edit mode: the form is prefilled, a delete button appears, and the stored province, city and
 * county codes are resolved back into area objects by three background lookups. Picking an area
 * loads the top-level list, opens DialogChooseArea for a result, and keeps the three returned
 * choices. Save validates the form, builds an AddressEntry from the fields and the chosen area
 * codes, and posts it in the background, logging in again once on a 401 and retrying.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.ChinaArea;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.entry.AddressEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;

/**
 * 地址添加页面
 * 
 * 
 */
public class AddressAdd extends Base {

	

	/**
	 * 姓名限制最多5个字符
	 */
	private static final int MAX_LENGTH_NAME = 5;

	/**
	 * 若是修改地址，则该对象为要修改的地址的原有数据，否则为null
	 * 
	 */
	private Address mAddressExtra;

	
	/**
	 * The name is limited to MAX_LENGTH_NAME characters, and the phone number must pass
	 * StringUtils.checkPhoneNo before a save is sent.
	 */
	private EditText mUserName, mTelInput;

	
	private EditText mAddressInput;

	/**
	 * Its selected state doubles as the "default address" flag; each click flips it, and save
	 * reads it.
	 */
	private ImageView mDefaultSet;

	private ArrayList<ChinaArea> mAreas;

	private ArrayList<ChinaArea> mCities;

	/** 选中的地区 **/
	private ChinaArea mChooseArea;

	/** 选中的省 **/
	private ChinaArea mChoosedProvince;

	/** 选中的市 **/
	private ChinaArea mChoosedCity;

	/**
	 * Request code that onActivityResult matches to recognise the area dialog's reply.
	 */
	private int CODE_CHOOSE_AREA = 101;

	/**
	 * One listener serves the toggle, area row, delete, back and save views, dispatching on the
	 * clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_add_default_address:
				mDefaultSet.setSelected(!mDefaultSet.isSelected());
				break;
			case R.id.address_add_choose_area:
				// "0" asks for the top-level list, the provinces, which are then handed to the
				// choose-area dialog.
				loadArea("0", new Callback() {

					@Override
					public void call(Object... result) {
						// result[0] is the data object of the successful SBBResult passed on by
						// loadArea.
						final ArrayList<ChinaArea> areas = (ArrayList<ChinaArea>) result[0];
						AddressAdd.this.showAreaChooseDialog(areas);
					}
				});
				break;
			case R.id.address_delete:
				deleteAddress();
				break;
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.top_right_text_layout:
				addAddress();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initGlobal();
		initView();
	}

	/**
	 * With no "address" extra, mAddressExtra stays null and the screen runs in add mode.
	 */
	private void initGlobal() {
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			mAddressExtra = (Address) extra.getSerializable("address");
		}
	}

	/**
	 * Fetches the sub-areas of areaCode off the UI thread; the callback runs in onPostExecute only
	 * when the result succeeded and returned data, otherwise the server message is toasted and the
	 * callback is never called.
	 */
	private void loadArea(final String areaCode, final Callback callback) {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.getProvince(areaCode);
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					callback.call(result.getData());
				} else {
					showToast(result.getMessage());
				}
			}

		});
	}

	private void initView() {
		setTopBack(clickListener);
		setTopRightText(R.string.save);
		setTopRightTextListener(clickListener);

		mUserName = (EditText) findViewById(R.id.address_add_owner_input);
		mAddressInput = (EditText) findViewById(R.id.address_add_address_input);
		mTelInput = (EditText) findViewById(R.id.address_add_tel_input);
		mDefaultSet = (ImageView) findViewById(R.id.address_add_default_address);
		mDefaultSet.setOnClickListener(clickListener);

		findViewById(R.id.address_add_choose_area).setOnClickListener(
				clickListener);

		// Edit mode is decided by the extra read in initGlobal, which onCreate runs first.
		if (mAddressExtra == null) {
			setTopTitle(R.string.add_address);
		} else {
			// 修改地址：显示删除按钮并回填原有数据
			setTopTitle(R.string.edit_address);
			findViewById(R.id.address_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.address_delete).setOnClickListener(clickListener);

			// The area fields are filled asynchronously; until all three lookups return, they stay
			// null and checkInput rejects a save with error_choose_area.
			initChoosedAddress();
			((TextView) findViewById(R.id.address_add_area))
					.setText(CommonUtils.formatAddress(mAddressExtra));
			mUserName.setText(mAddressExtra.getTrue_name());
			mAddressInput.setText(mAddressExtra.getAddress());
			mTelInput.setText(mAddressExtra.getMobile());
			mDefaultSet.setSelected(mAddressExtra.isIs_default());
		}
	}

	/**
	 * Three independent lookups walk the hierarchy: "0" gives provinces, the province code gives
	 * its cities, the city code gives its counties. Each picks the entry matching the stored code
	 * through DialogChooseArea.getAreaPosition and sets only its own field, so the order in which
	 * they finish does not matter.
	 */
	private void initChoosedAddress() {
		loadArea("0", new Callback() {

			@Override
			public void call(Object... result) {
				ArrayList<ChinaArea> areas = (ArrayList<ChinaArea>) result[0];
				mChoosedProvince = areas.get(DialogChooseArea.getAreaPosition(
						areas, mAddressExtra.getProvincecode()));
			}
		});
		loadArea(mAddressExtra.getProvincecode(), new Callback() {

			@Override
			public void call(Object... result) {
				ArrayList<ChinaArea> areas = (ArrayList<ChinaArea>) result[0];
				mChoosedCity = areas.get(DialogChooseArea.getAreaPosition(areas,
						mAddressExtra.getCitycode()));
			}
		});
		loadArea(mAddressExtra.getCitycode(), new Callback() {

			@Override
			public void call(Object... result) {
				ArrayList<ChinaArea> areas = (ArrayList<ChinaArea>) result[0];
				mChooseArea = areas.get(DialogChooseArea.getAreaPosition(areas,
						mAddressExtra.getCountycode()));
			}
		});
	}

	/**
	 * Deletes by the original address id with the stored token; unlike addAddress there is no
	 * relogin retry on a 401.
	 */
	private void deleteAddress() {
		showLoadingDialog();
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo userInfo = DataDao.getInstance(AddressAdd.this)
						.getUserInfo();
				String token = userInfo.getToken();
				return NetAccess.deleteAddress(token, mAddressExtra.getId());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccess()) {
					finishActivity();
					showToast(R.string.delete_sucess);
				} else {
					showToast(result.getMessage());
				}
				// The loading dialog is hidden on both success and failure.
				hideLoadingDialog();
			}

		});
	}

	/**
	 * Field values are read before validation; checkInput reads the same views again itself.
	 */
	private void addAddress() {
		String userName = mUserName.getText().toString();
		String addressDetail = mAddressInput.getText().toString();
		String tel = mTelInput.getText().toString();
		boolean isDefault = mDefaultSet.isSelected();

		if (checkInput()) {
			final UserInfo userInfo = DataDao.getInstance(this).getUserInfo();

			final AddressEntry entry = new AddressEntry();
			entry.setTrue_name(userName);
			entry.setAddress(addressDetail);
			entry.setToken(userInfo.getToken());
			// Safe to dereference here because checkInput has already rejected any null area
			// choice.
			entry.setProvincecode(mChoosedProvince.getCodeid());
			entry.setPostcode("000000");
			entry.setIs_default(isDefault);
			entry.setMobile(tel);
			entry.setCitycode(mChoosedCity.getCodeid());
			entry.setCountycode(mChooseArea.getCodeid());
			// Only in edit mode is the original id attached to the entry; in add mode it is left
			// unset.
			if (mAddressExtra != null) {
				entry.setAddress_id(mAddressExtra.getId());
			}

			showLoadingDialog();
			startTask(new AsyncTask<Object, Object, SBBResult>() {

				@Override
				protected SBBResult doInBackground(Object... params) {
					SBBResult result = NetAccess.addAddress(entry
							.toBasicNameValueList());
					// On a 401 the stored user is logged in again; if that returns data, the new
					// login is saved and the same entry is sent once more with the new token. If
					// relogin fails, the original 401 result is returned.
					if (result.isUnauthorized()) {// 401, need re-login
						SBBResult loginResult = CommonUtils.relogin(userInfo);
						if (loginResult.isSuccessReturnData()) {
							UserInfo newUserInfo = (UserInfo) loginResult.getData();
							CommonUtils.saveLoginInfo(AddressAdd.this,
									newUserInfo);

							entry.setToken(newUserInfo.getToken());
							result = NetAccess.addAddress(entry
									.toBasicNameValueList());
						}

					}

					return result;
				}

				@Override
				protected void onPostExecute(SBBResult result) {
					super.onPostExecute(result);
					if (result.isSuccess()) {
						showToast(R.string.add_address_successful);
						finishActivity();
					} else {
						// Any failure shows the generic add_failed text rather than the server
						// message.
						showToast(R.string.add_failed);
					}
					hideLoadingDialog();
				}
			});
		}
	}

	/**
	 * Checks run in screen order and stop at the first failure, so only one toast is shown. The
	 * name may be at most MAX_LENGTH_NAME (5) characters. The province, city and area must all be
	 * chosen, or resolved when editing.
	 */
	private boolean checkInput() {
		String userName = mUserName.getText().toString();
		String addressDetail = mAddressInput.getText().toString();
		String tel = mTelInput.getText().toString();
		boolean isDefault = mDefaultSet.isSelected();
		// The text is null-checked before its length is used.
		if (mUserName.getText() == null || StringUtils.isEmpty(userName)) {
			showToast(R.string.error_null_address_name);
			return false;
		} else {
			// Length counts characters, so a 6-character name fails against the limit of 5.
			if (mUserName.getText().length() > MAX_LENGTH_NAME) {
				showToast(R.string.error_length_address_name);
				return false;
			}
		}
		if (mChoosedProvince == null || mChoosedCity == null || mChooseArea == null) {
			showToast(R.string.error_choose_area);
			return false;
		}
		if (mAddressInput.getText() == null
				|| StringUtils.isEmpty(addressDetail)) {
			showToast(R.string.error_null_address);
			return false;
		}
		if (mTelInput.getText() == null || StringUtils.isEmpty(tel)) {
			showToast(R.string.error_null_phone);
			return false;
		} else if (!StringUtils.checkPhoneNo(tel)) {
			showToast(R.string.error_phone_number);
			return false;
		}
		return true;
	}

	/**
	 * Passes the province list and, when editing, the original address to the dialog activity.
	 */
	public void showAreaChooseDialog(
			ArrayList<ChinaArea> province) {
		Bundle extra = new Bundle();
		extra.putSerializable("province", province);
		if(mAddressExtra != null){
			extra.putSerializable("address", mAddressExtra);
		}

		// The dialog's answer comes back through onActivityResult under CODE_CHOOSE_AREA.
		toActivityForResult(DialogChooseArea.class, extra, CODE_CHOOSE_AREA,
				R.anim.up_in, R.anim.stay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog leaves the previous selection and label untouched.
		if (requestCode == CODE_CHOOSE_AREA && resultCode == RESULT_OK) {
			mChoosedProvince = (ChinaArea) data
					.getSerializableExtra("province");
			mChoosedCity = (ChinaArea) data.getSerializableExtra("city");
			mChooseArea = (ChinaArea) data.getSerializableExtra("area");

			String chooseAddress = "";
			// If any of the three extras is missing, the null dereference is caught and logged,
			// and the label is cleared to an empty string; the null field then makes checkInput
			// block saving.
			try {
				chooseAddress = mChoosedProvince.getName()
						+ mChoosedCity.getName() + mChooseArea.getName();
			} catch (Exception e) {
				Log.e("AddressAdd", e.toString());
			}

			((TextView) findViewById(R.id.address_add_area))
					.setText(chooseAddress);
		}
	}
}
