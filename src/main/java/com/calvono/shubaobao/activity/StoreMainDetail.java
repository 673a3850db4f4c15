/*
 * Shows the details of a bookstore passed in the intent under "store" and lets the user follow or
 * unfollow it, call its numbers, and view or save its QR code. On create, if the login flag is
 * set, it fetches the user's shop collections, and when one matches this store it keeps that
 * record's id and marks the follow control as selected. A click on the follow item reads that
 * selected state: if it is selected, it cancels using the kept record id. Otherwise it runs a
 * login check and then a collect request, whose success repeats the collection lookup to get the
 * new record id.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Config;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.entry.CollectionEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.NetAccessCode;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.FileUtil;

import java.io.IOException;
import java.util.ArrayList;

public class StoreMainDetail extends Base{
	/**
	 * Used as the log tag when saving the QR image fails.
	 */
	private String tag = StoreMainDetail.class.getSimpleName();
	/**书店基本信息*/
	private StoreInfo mStoreExtra;
	/**收藏表id*/
	private Integer mCollectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		initGlobal();
		initView();
		// Without the stored login flag, no lookup runs and the follow control stays in its
		// unselected state.
		if(Global.getSpBoolean(Constants.UserInfo.LOGIN, false))
			checkStoreCollect();
	}

	private void initGlobal(){
		// Precondition: the caller must put a StoreInfo under "store"; initView dereferences it
		// with no null check.
		this.mStoreExtra = (StoreInfo) getIntent().getSerializableExtra("store");
	}

	private void initView(){
		setTopTitle(R.string.store_detail);
		setTopBack(clickListener);

		// The image is loaded only for a non-empty URL; otherwise the layout's own image stays.
		if(!StringUtils.isEmpty(mStoreExtra.getImage())){
			getPicasso().load(mStoreExtra.getImage()).placeholder(R.drawable.default_medium).into((ImageView) findViewById(R.id.store_detail_image));
		}

		((TextView)findViewById(R.id.store_detail_name)).setText(mStoreExtra.getName());
		((TextView)findViewById(R.id.store_detail_address)).setText(CommonUtils.formatAddress(mStoreExtra.getProvince(), mStoreExtra.getCity(), mStoreExtra.getCountry())+mStoreExtra.getAddress());
		((TextView)findViewById(R.id.store_detail_mobile)).setText(mStoreExtra.getMobile());
		((TextView)findViewById(R.id.store_detail_tel)).setText(mStoreExtra.getTel());

		findViewById(R.id.store_detail_attention).setOnClickListener(clickListener);
		findViewById(R.id.store_detail_mobile_item).setOnClickListener(clickListener);
		findViewById(R.id.store_detail_tel_item).setOnClickListener(clickListener);
		findViewById(R.id.store_detail_qrcode_item).setOnClickListener(clickListener);
	}


	/**
	 * The image's selected state is what the click handler reads to decide between following and
	 * unfollowing.
	 */
	private void updateCollectionStatus(boolean isCollected){
		ImageView collectImage = (ImageView) findViewById(R.id.store_main_attention_image);
		TextView collectText = (TextView)findViewById(R.id.collection_text);
		collectImage.setSelected(isCollected);
		if(isCollected){
			collectText.setText(R.string.attention_cancle);
		}else{
			collectText.setText(R.string.attention);
		}
	}

	/**取消收藏*/
	private void cancelCollectProduct(){
		// While no record id is known, nothing is sent and no toast is shown.
		if(this.mCollectId!=null){
			CommonNetAccess.collectCancel(String.valueOf(mCollectId), new Callback() {
				@Override
				public void call(Object[] params) {
					SBBResult sbbResult = (SBBResult)params[0];
					if(sbbResult.isSuccess()){
						showToast(R.string.cancel_collect_success);
						updateCollectionStatus(false);
					}else{
						showToast(R.string.cancel_collect_failed);
					}
					hideLoadingDialog();
				}
			});
		}
	}

	/**查询书店是否被我收藏*/
	private void checkStoreCollect(){
		// Fetches all of the user's shop-type collections and scans them here for this store.
		CommonNetAccess.getCollectionDomains(CollectType.SHOP, new Callback() {
			@Override
			public void call(Object[] params) {
				SBBResult sbbResult = (SBBResult)params[0];
				// The list is read only when the result passes isSuccessReturnData; otherwise the
				// id and the follow state are left unchanged.
				if(sbbResult.isSuccessReturnData()){
					@SuppressWarnings("unchecked")
					ArrayList<CollectDomain> list = (ArrayList<CollectDomain>) sbbResult.getData();
					for( CollectDomain collectDomain : list ){
						// Matches this store's id against each record's collected-item id; the
						// first match wins and ends the scan.
						if( StoreMainDetail.this.mStoreExtra.getId().equals(collectDomain.getCollectId()) ){
							StoreMainDetail.this.mCollectId = collectDomain.getId();
							updateCollectionStatus(true);
							break;
						}
					}
				}
			}
		});
	}

	/**书店二维码*/
	private void showQrcodeDialog(){
		final Dialog dialog = new Dialog(this);
		ViewUtil.Builder builder = new ViewUtil.Builder();
		builder.setLayout(R.layout.dialog_store_qrcode).setDialogWidth(LayoutParams.WRAP_CONTENT);

		ViewUtil.showCustomDialog(dialog, builder);

		// The same URL, the base plus the store's uuid, serves both for display and for saving.
		final String qrImageUrl = Config.STORE_QR_CODE_BASE+mStoreExtra.getUuid();
		getPicasso().load(qrImageUrl).placeholder(R.drawable.default_medium).into((ImageView)dialog.findViewById(R.id.store_qrcode_image));

		dialog.findViewById(R.id.store_qrcode_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap is fetched again through the image loader, not taken from the
				// dialog's ImageView.
				NetAccess.getBitmapByImageLoader(getImageLoader(), qrImageUrl, new Callback() {
					@Override
					public void call(Object[] params) {
						try{
							Bitmap bitmap = (Bitmap)params[0];
							// The file name is derived from the URL with ".jpg" appended; on
							// IOException the dialog stays open so the user can retry.
							String path = FileUtil.saveFile(bitmap, Config.File.savePath, FileUtil.getFileName(qrImageUrl)+".jpg");
							StoreMainDetail.this.showToast(getString(R.string.save_picture_success)+ path);
							dialog.dismiss();
						}catch(IOException e){
							Log.e(tag, e.toString());
							StoreMainDetail.this.showToast(R.string.save_picture_failed);
						}
					}
				});
			}
		});
	}

	/**收藏书店*/
	private void collectStore(){
		showLoadingDialog();
		CollectionEntry collectionEntry = new CollectionEntry();
		// The store id is sent as an int, together with the shop type code as a string.
		collectionEntry.setCollect_id( this.mStoreExtra.getId().intValue() );
		collectionEntry.setCollect_type( String.valueOf(CollectType.SHOP.getType()) );
		collectionEntry.setTitle(this.mStoreExtra.getName());

		CommonNetAccess.collect(collectionEntry, new Callback() {
			@Override
			public void call(Object[] params) {
				SBBResult sbbResult = (SBBResult)params[0];
				if(sbbResult.isSuccess()){
					// fetches the record id for cancelling and marks the attention image followed
					checkStoreCollect();
					showToast(R.string.attention_success);
				}else if(NetAccessCode.RECORD_EIIST.getCode() == sbbResult.getCod()){
					showToast(R.string.attention_exist);
				}else{
					showToast(R.string.attention_failed);
				}
				// Runs after every branch, so the dialog shown at the start of collectStore is
				// always closed.
				hideLoadingDialog();
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
				// 返回
				case R.id.top_back:
					finishActivity();
					break;
				case R.id.store_detail_attention:
					// Unfollowing skips the login check and relies only on the selected state set
					// by a successful lookup.
					if(findViewById(R.id.store_main_attention_image).isSelected()){
						cancelCollectProduct();
					}else if(checkLogin()){
						collectStore();
					}
					break;
				case R.id.store_detail_mobile_item:
					// Dials the mobile number by building a tel: URI straight from the stored
					// string.
					PhoneUtil.tel(Uri.parse("tel:"+mStoreExtra.getMobile()));
					break;
				case R.id.store_detail_tel_item:
					PhoneUtil.tel(Uri.parse("tel:"+mStoreExtra.getTel()));
					break;
				case R.id.store_detail_qrcode_item:
					showQrcodeDialog();
					break;
				default:
					break;
			}
		}
	};
}
