/*
 * Shows one product, loaded by the "id" extra, and lets the user pick a delivery store, a SKU and
 * a count before buying, adding to the cart, collecting or sharing it. onCreate fetches the
 * product, and only on success does init run initGlobal, initView and then loadData. loadData
 * requests recommendations, picks the delivery store (the "store" extra, or the nearest store from
 * LoadStoreTask's location callback) and checks the collection state when logged in. Most handlers
 * read the shared state in mProductItem and mCloseStore. updateBySKU rewrites the product's price
 * and storage from the chosen SKU, and cartChange keeps the count field within 1 and that storage.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.NumberUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Config;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ImageIndicatorAdapter;
import com.calvono.shubaobao.adapter.IndexRecommendAdapter;
import com.calvono.shubaobao.adapter.SKUAdapter;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.ChinaArea;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.ProductActivity;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.ProductTuwen;
import com.calvono.shubaobao.domain.SKUMapEntry;
import com.calvono.shubaobao.domain.SKUValueMapEntryValue;
import com.calvono.shubaobao.domain.SimpleReturnNum;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.domain.no.SKUDetailResp;
import com.calvono.shubaobao.domain.no.SKUKey;
import com.calvono.shubaobao.domain.no.SKUKeys;
import com.calvono.shubaobao.domain.no.SKUValueMap;
import com.calvono.shubaobao.domain.no.SKUValueMapEntry;
import com.calvono.shubaobao.entry.CartEntry;
import com.calvono.shubaobao.entry.CloserStoreEntry;
import com.calvono.shubaobao.entry.CollectionEntry;
import com.calvono.shubaobao.entry.IndexRecommendEntry;
import com.calvono.shubaobao.entry.StoreWithProductEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.NetAccessCode;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.observer.ObserverBase;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;
import com.calvono.shubaobao.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商品主页
 */
public class ProductDetail extends Base {
    private boolean productLoaded;
    /**
     * Store from the "store" extra. When set, loadData makes it the delivery store without a store
     * query or location lookup, and updateDeliveryMerchant hides the area chooser.
     */
    private StoreInfo mFromStore;

    private IndexRecommendEntry mRecommendEntry;
    /**
     * Stores returned by LoadStoreTask, sorted nearest first inside the locate callback. It stays
     * null until a store load succeeds, and while it is null the merchant picker does not open.
     */
    private ArrayList<StoreInfo> mDeliveryStores;

    /**
     * Lowest count cartChange applies, and the buy count initGlobal gives a freshly loaded
     * product.
     */
    public static final int DEFAULT_COUNT = 1;
    private GridView mRecommendGrid;

    /**
     * Product loaded in onCreate. Apart from the top bar, listeners are attached in initView after
     * it is set, since nearly every handler dereferences it. updateBySKU overwrites its storage
     * and price with the chosen SKU's values.
     */
    private ProductItem mProductItem;
    /**
     * Request parameters for the store query. The same object is reused, so an area code set by
     * updateDeliveryMerchantByArea stays in every later store load.
     */
    private StoreWithProductEntry mStoreEntry;
    private ChinaArea mChooseArea;
    private IndexRecommendAdapter mRecommendAdapter;

    /**
     * Selected delivery store; null means none is available. It is set from mFromStore, from the
     * nearest entry of mDeliveryStores, or from the merchant picker's result. Buying, the cart,
     * the SKU fetch and the store page all need it.
     */
    private StoreInfo mCloseStore;
    private CloserStoreEntry mCloseEntry;

    /**
     * Store bound to the logged-in user, filled by loadBindStore. isBindStore compares it with
     * mCloseStore.
     */
    private BindStoreInfo mBindStoreInfo;

    /**
     * The first two codes route results in onActivityResult; UPDATE_ACTIVITY_TIME is the message
     * "what" the countdown thread posts to mHandler.
     */
    private static final int REQUEST_PICK_MERCHANT = 101;
    private static final int CODE_CHOOSE_AREA = 102;
    private static final int UPDATE_ACTIVITY_TIME = 103;

    /**
     * Province and city from the area chooser's result. updateDeliveryMerchantByArea acts only
     * when these and mChooseArea are all non-null.
     */
    private ChinaArea mChoosedProvince;
    private ChinaArea mChoosedCity;

    private ProductItem mProductItemClone;

    /**
     * SKU data cached by showSKUDialog. Once it is set, getPrice takes the price from the selected
     * SKU, and the selection itself lives in the selected flags of its SKUMapEntry items.
     */
    private SKUDetailResp mSKUResp;
    /**
     * Value-map entry matching the current SKU selection, or null when no entry matches. Its value
     * id is sent as sku_id by addToCart and as saleitemsku_id by wrapCartProduct.
     */
    private SKUValueMapEntry mSlectedSKU;

    /**
     * The page's count field. It is not focusable, so a tap opens the count dialog instead of the
     * keyboard, and it is the only field whose changes reach the product's buy count.
     */
    private EditText mCountInput;

    /**
     * Countdown label, written by mHandler from the timer thread's messages.
     */
    private TextView mActivityEnd;

    /**
     * Id of this product's collection record. It is required to cancel the collection; while it is
     * null, cancelCollectProduct does nothing.
     */
    private Integer mCollectId;

    private ImageView mDec;
    private ImageView mAdd;
    private TextView mCartTip;

    /**
     * Cart badge inside the SKU dialog. It is set each time that dialog opens, and
     * setCartCountText updates it along with mCartTip while it is non-null.
     */
    private TextView mDialogCartTip;

    private String tag = ProductDetail.class.getSimpleName();

    /**
     * One listener dispatched by view id. It serves the page's buttons and also the buy,
     * add-to-cart and cart buttons of the SKU dialog, so both places go through the same checks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回到前一个Activity
                case R.id.top_back:
                    finishActivity();
                    break;
                // 分享
                case R.id.top_right:
                    // The share button is wired in onCreate before the product arrives, so it must
                    // wait until mProductItem exists, because share reads its name and id.
                    if (mProductItem == null) {
                        showToast(R.string.waiting);
                        return;
                    }

                    share();
                    break;
                // 商品收藏
                case R.id.product_detail_collect:
                    // The image's selected state is the collection flag kept by
                    // updateCollectionStatus. It only becomes selected after a collect or after
                    // the lookup that loadData runs when logged in, so cancelling skips the login
                    // check.
                    if (findViewById(R.id.product_detail_collect_image).isSelected()) {
                        cancelCollectProduct();
                    } else if (checkLogin()) {
                        collectProduct();
                    }
                    break;
                case R.id.product_detail_merchant_layout:
                    // The list is null when the page came with a "store" extra or when the store
                    // load failed.
                    if (mDeliveryStores == null) {
                        showToast(R.string.no_delivery);
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("pick_merchant", true);
                    bundle.putSerializable("stores", mDeliveryStores);
                    // The chosen store comes back in onActivityResult under REQUEST_PICK_MERCHANT.
                    toActivityForResult(StoreList.class, bundle, REQUEST_PICK_MERCHANT);
                    break;
                case R.id.product_detail_choose_area:
                    // chooseDeliveryArea builds its starting address from mCloseStore's region, so
                    // a store is required.
                    if (mCloseStore == null) {
                        showToast(R.string.no_merchant);
                        return;
                    }

                    chooseDeliveryArea();
                    break;
                case R.id.product_detail_count_dec:
                    // cartChange ignores counts below 1, so pressing minus while the field shows 1
                    // computes 0 and leaves the field at 1.
                    cartChange(mAdd, mDec, mCountInput, getChooseCount(mCountInput) - 1);
                    break;
                case R.id.product_detail_count:
                    showCountEditDialog();
                    break;
                case R.id.product_detail_count_add:
                    // cartChange clamps the result to storage: with storage 5 and the field at 5,
                    // plus computes 6, the field stays at 5 and the plus button is disabled.
                    cartChange(mAdd, mDec, mCountInput, getChooseCount(mCountInput) + 1);
                    break;
                //获取商品SKU列表
                case R.id.product_detail_sku_layout:
                    showSKULayout();
                    break;
                //商品评论页面
                case R.id.product_detail_discuss:
                    Bundle discussBundle = new Bundle();
                    // The discussion page gets both the id and the whole product.
                    discussBundle.putSerializable("id", mProductItem.getId());
                    discussBundle.putSerializable("product", mProductItem);
                    toActivity(ProductDiscuss.class, discussBundle);
                    break;
                //商品图文
                case R.id.product_detail_tuwen:
                    getTuwenContent();
                    break;
                //店铺详情
                case R.id.product_detail_shopping_layout:
                // Both the store row and the shopping button open the selected store's page by its
                // id.
                case R.id.product_detail_shopping:
                    if (mCloseStore == null) {
                        showToast(R.string.no_merchant);
                        return;
                    }

                    Bundle storeBundle = new Bundle();
                    storeBundle.putInt("store_id", mCloseStore.getId());
                    toActivity(StoreMain.class, storeBundle);
                    break;
                // 立即购买
                case R.id.product_detail_buy:
                    // Buying and adding to the cart share buyOrCartCheck, which shows the reason
                    // with a toast when it fails.
                    if (buyOrCartCheck()) {
                        buy();
                    }
                    break;
                case R.id.product_detail_add_shopping_car:
                    if (buyOrCartCheck()) {
                        addToCart();
                    }
                    break;
                // The cart page opens only for a logged-in user and is told to show its back
                // button.
                case R.id.product_detail_cart:
                    if (checkLogin()) {
                        Bundle cartBundle = new Bundle();
                        cartBundle.putBoolean(CartActivity.SHOW_BACK, true);
                        toActivity(CartActivity.class, cartBundle);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the Done key on the page's count field by applying the typed number through
     * cartChange. Text that is not a number is dropped, and returning false leaves the action
     * unconsumed.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    try {
                        int count = Integer.valueOf(v.getText().toString());
                        cartChange(mAdd, mDec, mCountInput, count);
                    } catch (NumberFormatException e) {
                        // 输入的不是数字时忽略
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 数量加减按钮的逻辑，保证数量的增减不会超过库存上线,且不能小于1
     */

    private void countLogic(ImageView add, ImageView dec, int count) {
        // Enables the minus button only above 1, and the plus button only while the count does not
        // exceed storage. The plus state is left unchanged when the count is 1 or less. With
        // storage 5, count 3 enables both buttons; count 6 enables minus and disables plus.
        if (count <= 1) {
            dec.setEnabled(false);
        } else {
            dec.setEnabled(true);
            if (count > mProductItem.getStorage()) {
                add.setEnabled(false);
            } else {
                add.setEnabled(true);
            }
        }
    }

    /**
     * 数量改变
     */

    private void cartChange(ImageView add, ImageView dec, EditText countInput, int count) {
        // Counts from 1 up to storage are applied directly. For storage 5, a count of 7 is clamped
        // to 5. Counts below 1 change nothing, so the field keeps its previous value. countLogic
        // still receives the unclamped count. Only the page's field sets the item's buy count; the
        // count dialog's own field reaches it through OK.
        if (count >= DEFAULT_COUNT && count <= mProductItem.getStorage()) {
            if (countInput == mCountInput) mProductItem.setBuyCount(count);
            countInput.setText(String.valueOf(count));
        }

        if (count > mProductItem.getStorage()) {
            if (countInput == mCountInput) mProductItem.setBuyCount(mProductItem.getStorage());
            countInput.setText(String.valueOf(mProductItem.getStorage()));
        }

        countLogic(add, dec, count);
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // getChooseCount returns 0 for an empty field.
        if (getChooseCount(mCountInput) == 0) {
            showToast(R.string.no_product);
            return;
        }

        showLoadingDialog();

        // The request runs off the UI thread; onPostExecute shows the result and hides the loading
        // dialog.
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // The stored user supplies the token; this path is reached only after
                // buyOrCartCheck has passed its login check.
                UserInfo info = DataDao.getInstance(ProductDetail.this).getUserInfo();
                CartEntry entry = new CartEntry();

                entry.setToken(info.getToken());
                entry.setItem_id(mProductItem.getId());
                // buyOrCartCheck has already ensured that a store is selected.
                entry.setStore_id(mCloseStore.getId());
                entry.setNum(getChooseCount(mCountInput));
                // The discount is the activity discount when updateByActivity has set one.
                entry.setDiscount(mProductItem.getDiscount());

                if (mSlectedSKU != null) {
                    entry.setSku_id(mSlectedSKU.getValue().getId());
                }

                // When the server reports the token as unauthorized, the code logs in again with
                // the stored user, saves the new login and retries once with the new token. If the
                // new login fails, the first result is returned.
                SBBResult result = NetAccess.cartChange(entry.toBasicNameValueList());
                if (result.isUnauthorized()) {
                    SBBResult reloginResult = CommonUtils.relogin(info);
                    if (reloginResult.isSuccessReturnData()) {
                        info = (UserInfo) reloginResult.getData();
                        CommonUtils.saveLoginInfo(ProductDetail.this, info);
                        entry.setToken(info.getToken());
                        result = NetAccess.cartChange(entry.toBasicNameValueList());
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // On success the cart is reloaded so the badge shows the new count. On failure the
                // server message is shown, preceded by the seller_cannot_buy text for the
                // buyer-same-seller code.
                if (result.isSuccess()) {
                    reloadCart();
                    showToast(R.string.add_cart_success);
                } else {
                    if (NetAccessCode.EX_BUYER_SAME_SELLER.getCode() == result.getCode()) {
                        showToast(R.string.seller_cannot_buy);
                    }

                    showToast(result.getMessage());
                }
                hideLoadingDialog();
            }

        });
    }

    /**
     * 加载商品的推荐数据
     */
    private void loadRecommendData() {
        showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // The entry's limit of 4 is set in initGlobal.
                return NetAccess.getRecommendData(mRecommendEntry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                if (result.isSuccessReturnData()) {
                    List<ProductItem> data = (List<ProductItem>) result.getData();
                    mRecommendAdapter.setList(data);
                    // The grid height is recomputed once the list has changed, as initView does
                    // for the empty grid.
                    ViewUtil.fixGridViewHeight(mRecommendGrid, 2.0F, 20);
                } else {
                    showToast(result.getMessage());
                }
                hideLoadingDialogCheck();
            }
        });
    }

    /**
     * Refreshes the cart badge whenever the global cart observer fires. It is added in initGlobal
     * and removed in onDestroy.
     */
    private ObserverBase mCartChangeObserver = new ObserverBase() {
        @Override
        public void update(Object... datas) {
            setCartCountText();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);

        setTopTitle(R.string.product_detail);
        setTopBack(clickListener);
        setTopRightRes(R.drawable.title_share);
        setTopRight(clickListener);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when "id" is missing.
        Integer id = bundle.getInt("id");

        showLoadingDialog();
        // Until this callback succeeds, only the top bar has listeners; a failed load shows a
        // toast and the rest of the page stays unbound.
        CommonNetAccess.loadProductById(id, new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccessReturnData()) {
                    mProductItem = (ProductItem) result.getData();
                    mProductItemClone = (ProductItem) mProductItem.clone();
                    // init runs only after the product is stored, because each of its steps reads
                    // mProductItem.
                    init();
                } else {
                    showToast(R.string.get_product_failed);
                }
                hideLoadingDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so the global cart observer stops calling into this finished
        // activity.
        Global.getCartChangeObserver().removeObserver(mCartChangeObserver);
    }

    /**
     * loadData must come last: it needs the request entries from initGlobal and the recommend
     * adapter and views from initView.
     */
    private void init() {
        initGlobal();
        initView();
        loadData();
    }

    private void initGlobal() {
        // The "store" extra may be absent, leaving mFromStore null so that loadData picks a store
        // by location.
        mFromStore = (StoreInfo) getIntent().getSerializableExtra("store");
        mStoreEntry = new StoreWithProductEntry();
        mCloseEntry = new CloserStoreEntry();
        mRecommendEntry = new IndexRecommendEntry();
        mRecommendEntry.setLimit(4);
        // Every freshly loaded product starts with the default count of 1.
        mProductItem.setBuyCount(DEFAULT_COUNT);
        Global.getCartChangeObserver().addObserver(mCartChangeObserver);
        // Records the product's item category as recently viewed. The result is only logged and
        // does not affect the page.
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.addRecentView(mProductItem.getItemcat_id());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                if (result.isSuccess()) {
                    Log.d(tag, "add View history success");
                }
            }
        });
    }

    private void initIndicator() {
        final ImageIndicatorView indicator = (ImageIndicatorView) findViewById(R.id.product_detail_pictures);
        // The picture pager is made square: its height is set to the screen width, creating layout
        // params if the view has none.
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        } else {
            lp.height = screenWidth;
        }
        indicator.setLayoutParams(lp);
        final ImageIndicatorAdapter mImageAdapter = new ImageIndicatorAdapter(this);
        indicator.setAdapter(mImageAdapter);

        // When the product has no image gallery, or an empty one, the pager shows just the
        // product's main image.
        if (mProductItem.getItem_images() != null && mProductItem.getItem_images().getItem_image().size() > 0) {
            mImageAdapter.setImageList(mProductItem.getItem_images().getItem_image());
        } else {
            List<String> imageUrls = new ArrayList<String>();
            imageUrls.add(mProductItem.getImage());
            mImageAdapter.setImageUrls(imageUrls);
        }
        mImageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each page's position in the clicked view's tag, and the
                // viewer receives the whole image list with that start position.
                int position = (Integer) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgs", (ArrayList) mImageAdapter.getList());
                bundle.putInt("position", position);
                toActivity(ImageDisplayActivity.class, bundle);
            }
        });
        indicator.show();
    }

    private void initView() {
        initIndicator();

        mRecommendGrid = (GridView) findViewById(R.id.index_recommend);
        mRecommendGrid.setFocusable(false);
        mRecommendAdapter = new IndexRecommendAdapter(this);
        mRecommendGrid.setAdapter(mRecommendAdapter);
        mRecommendGrid.setOnItemClickListener(mItemClickListener);
        // Sized now for the empty grid and again in loadRecommendData once items arrive.
        ViewUtil.fixGridViewHeight(mRecommendGrid, 2.0F, 20);

        ((TextView) findViewById(R.id.product_detail_discuss_count)).setText("(" + getTotalPinglun() + ")");
        RatingBar ratingBar = (RatingBar) findViewById(R.id.product_detail_rating);
        ratingBar.setNumStars(5);
        // The rating is getHaoping's share of the total from getTotalPinglun, scaled to 5 stars.
        // For getHaoping 8, getZhongping 1 and getChaping 1 the total is 10 and the rating is 8 *
        // 5 / 10 = 4.0. With a total of 0 the bar keeps its default rating and no division
        // happens.
        if (getTotalPinglun() != 0) {
            float rating = mProductItem.getHaoping() * 5.0F / getTotalPinglun();
            ratingBar.setRating(rating);
        }

        mActivityEnd = ((TextView) findViewById(R.id.product_detail_time_remain));

        ((TextView) findViewById(R.id.product_detail_title)).setText(mProductItem.getItem_name());
        updateProductStorage();
        ((TextView) findViewById(R.id.product_detail_price)).setText(StringUtils.priceText(getPrice()));
        TextView normalPrice = (TextView) findViewById(R.id.product_detail_normal_price);
        // The advice price is shown struck through next to the selling price.
        normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        normalPrice.setText(getString(R.string.product_normal_price) + StringUtils.priceText(mProductItem.getAdvice_price()));

        mCountInput = (EditText) findViewById(R.id.product_detail_count);
        // Tapping opens showCountEditDialog; the Done listener covers typed input.
        mCountInput.setFocusable(false);
        mCountInput.setOnClickListener(clickListener);
        mCountInput.setOnEditorActionListener(mEditorActionListener);
        findViewById(R.id.recommend_change_layout).setVisibility(View.GONE);

        findViewById(R.id.product_detail_merchant_layout).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_shopping).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_collect).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_discuss).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_add_shopping_car).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_buy).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_choose_area).setOnClickListener(clickListener);
        findViewById(R.id.product_detail_tuwen).setOnClickListener(clickListener);
        mDec = ((ImageView) findViewById(R.id.product_detail_count_dec));
        mDec.setOnClickListener(clickListener);
        // The count starts at 1, so minus begins disabled; countLogic toggles it later.
        mDec.setEnabled(false);
        mAdd = ((ImageView) findViewById(R.id.product_detail_count_add));
        mAdd.setOnClickListener(clickListener);

        mCartTip = ((TextView) findViewById(R.id.product_detail_cart_num));
        // The badge is filled only when logged in; otherwise the tip keeps its state from the
        // layout.
        if (Global.getSpBoolean(Constants.UserInfo.LOGIN, false)) {
            setCartCountText();
        }
        findViewById(R.id.product_detail_cart).setOnClickListener(clickListener);

        findViewById(R.id.recommend_layout).setVisibility(View.VISIBLE);

        // The SKU row is shown, and made clickable, only for products that have SKUs.
        if (mProductItem.isHas_sku()) {
            findViewById(R.id.product_detail_sku_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.product_detail_sku_layout).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.product_detail_sku_layout).setVisibility(View.GONE);
        }
    }

    private void updateProductStorage() {
        ((TextView) findViewById(R.id.product_detail_storage)).setText(mProductItem.getStorage() + getString(R.string.jian));
    }

    private int getTotalPinglun() {
        // Sum of getHaoping, getZhongping and getChaping, or 0 while no product is loaded.
        return mProductItem != null ? mProductItem.getHaoping() + mProductItem.getZhongping() + mProductItem.getChaping() : 0;
    }

    private void setCartCountText() {
        // Reads the stored cart count and hides both badges when it is 0, otherwise shows it on
        // each one. The dialog badge is handled only once a SKU dialog has been opened.
        int cartNum = Global.getSpInteger(Constants.Sp.CART_NUM, 0);
        if (cartNum == 0) {
            mCartTip.setVisibility(View.GONE);

            if (mDialogCartTip != null) {
                mDialogCartTip.setVisibility(View.GONE);
            }
        } else {
            mCartTip.setVisibility(View.VISIBLE);
            if (mDialogCartTip != null) {
                mDialogCartTip.setVisibility(View.VISIBLE);
            }
        }
        mCartTip.setText(String.valueOf(cartNum));
        if (mDialogCartTip != null) {
            mDialogCartTip.setText(String.valueOf(cartNum));
        }

    }

    private void loadData() {
        loadRecommendData();
        boolean login = Global.getSpBoolean(Constants.UserInfo.LOGIN, false);
        // 如果是从该商品所在的商品列表点进来的，此店铺已经在前面设置为配送店铺，因此不需要动态定位.否则就使用定位策略重新选择店铺
        if (mFromStore == null) {
            // Without a source store, LoadStoreTask queries the stores for this product and picks
            // the nearest.
            loadStore();
        } else {
            mCloseStore = mFromStore;
            updateDeliveryMerchant();
        }

        // The collection state is looked up only for a logged-in user; otherwise the collect icon
        // stays unselected.
        if (login) {
            checkProductCollect();
        }
    }

    /**
     * 如果登陆,则获取绑定的店铺
     */
    private void loadBindStore() {
        // Fetches the store bound to the user and then shows the delivery store.
        // updateDeliveryMerchant runs even when the fetch fails, so the nearest store is still
        // shown, just without the bound-store check.
        showLoadingDialog();

        CommonNetAccess.loadBindStore(new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccessReturnData()) {
                    mBindStoreInfo = (BindStoreInfo) result.getData();
                }
                updateDeliveryMerchant();

                hideLoadingDialog();
            }
        });
    }

    private void checkProductCollect() {
        // Looks through the user's item collections for one whose collect id equals this product's
        // id. The first match keeps its record id for cancelling and marks the icon as selected;
        // with no match nothing changes.
        CommonNetAccess.getCollectionDomains(CollectType.ITEM, new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccessReturnData()) {
                    List<CollectDomain> list = (List<CollectDomain>) result.getData();
                    for (CollectDomain collectDomain : list) {
                        if (mProductItem.getId().equals(collectDomain.getCollectId())) {
                            mCollectId = collectDomain.getId();
                            updateCollectionStatus(true);
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * 更新收藏的状态
     */
    private void updateCollectionStatus(boolean selected) {
        // Selected means collected, and the label then offers to cancel the collection.
        ImageView collection = (ImageView) findViewById(R.id.product_detail_collect_image);
        TextView collectionText = (TextView) findViewById(R.id.collection_text);
        collection.setSelected(selected);
        if (selected) {
            collectionText.setText(R.string.cancel);
        } else {
            collectionText.setText(R.string.collection);
        }
    }

    /**
     * 加载商品的分店数据
     */
    private void loadStore() {
        // The dialog shown here is hidden in LoadStoreTask.onPostExecute.
        showLoadingDialog();
        final LoadStoreTask task = new LoadStoreTask();
        startTask(task);
    }

    /**
     * Loads the stores that carry this product, adding the member id when logged in and any area
     * code stored in mStoreEntry, then picks the delivery store by distance.
     */
    class LoadStoreTask extends AsyncTask<Object, Object, SBBResult> {

        @Override
        protected SBBResult doInBackground(Object... params) {
            if (Global.getSpBoolean(Constants.UserInfo.LOGIN, false)) {
                int id = DataDao.getInstance(ProductDetail.this).getUserInfo().getId();
                mStoreEntry.setMember_id(id);
            }
            mStoreEntry.setItem_id(mProductItem.getId());
            return NetAccess.getStoreWithProduct(mStoreEntry.toBasicNameValueList());
        }

        @Override
        protected void onPostExecute(SBBResult result) {
            super.onPostExecute(result);

            // Because locate reports through a callback, the sorting, the store choice and the
            // view update all happen inside it.
            if (result.isSuccessReturnData()) {
                mDeliveryStores = (ArrayList<StoreInfo>) result.getData();
                // Distances are filled in from inside the locate callback, so the stores are
                // sorted there, nearest first, and the first store becomes the default.
                CommonUtils.locate(new Callback() {
                    @Override
                    public void call(Object[] values) {
                        double mLatitude = (Double) values[0];
                        double mLongitude = (Double) values[1];
                        for (StoreInfo item : mDeliveryStores) {
                            // Each store's distance is computed from the device position to the
                            // store's point (getY as latitude, getX as longitude) and cut to a
                            // whole number.
                            item.setDistance((int) DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), new LatLng(item.getY(), item.getX())));
                        }

                        Collections.sort(mDeliveryStores, new Comparator<StoreInfo>() {
                            @Override
                            public int compare(StoreInfo item1, StoreInfo item2) {
                                // Ascending distance: distances 1200, 350 and 800 sort as 350,
                                // 800, 1200, and the store at 350 becomes mCloseStore.
                                return item1.getDistance() - item2.getDistance();
                            }
                        });
                        // 默认选择最近的一个
                        mCloseStore = mDeliveryStores.get(0);
                        if (Global.getSpBoolean(Constants.UserInfo.LOGIN, false)) {
                            // When logged in, loadBindStore fetches the bound store first and
                            // updates the delivery view itself; otherwise the view is updated
                            // directly.
                            loadBindStore();
                        } else {
                            updateDeliveryMerchant();
                        }
                    }
                });

            } else {
                // On failure mCloseStore keeps its earlier value, which is null on the first load,
                // so the view shows the no-product state.
                updateDeliveryMerchant();
                showToast(R.string.no_merchant);
            }

            // This runs before the locate callback completes; loadBindStore shows its own loading
            // dialog if it is reached.
            hideLoadingDialogCheck();

        }

    }

    /**
     * 检查是否有商品活动
     */
    private void checkProductActivity() {
        // Asks for a promotion for this product at the selected store; a missing or failed result
        // hides the promotion section through updateByActivity(null).
        showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.checkProductActivity(mCloseStore.getId(), mProductItem.getId());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                if (result.isSuccessReturnData()) {
                    ProductActivity activity = (ProductActivity) result.getData();
                    updateByActivity(activity);
                } else {
                    updateByActivity(null);
                }
                hideLoadingDialog();
            }
        });
    }

    protected void hideLoadingDialogCheck() {
        hideLoadingDialog();
    }

    /**
     * 根据活动的数据，动态更新活动的UI界面
     */
    private void updateByActivity(final ProductActivity activity) {
        if (activity == null) {
            //没查询到活动
            findViewById(R.id.product_detail_activity_layout).setVisibility(View.GONE);
        } else {
            //动态更新活动界面
            findViewById(R.id.product_detail_activity_layout).setVisibility(View.VISIBLE);
            TextView activityName = (TextView) findViewById(R.id.product_detail_activity);
            activityName.setText(activity.getName());

            //活动剩余时间倒计时
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    long end = TimeUtil.stringToTimeMsg(activity.getEnd_date());
                    long time = end - System.currentTimeMillis();
                    while (time >= 0) {
                        try {
                            Thread.sleep(1000);

                            time -= 1000;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            msg.what = UPDATE_ACTIVITY_TIME;
                            bundle.putString("time", TimeUtil.longToDay(time));
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            // The stored discount and its name are what addToCart and wrapCartProduct send with
            // the item.
            mProductItem.setDiscount(activity.getDiscount());
            mProductItem.setDiscount_info(activity.getName());
            ((TextView) findViewById(R.id.product_detail_price)).setText(StringUtils.priceText(getPrice() * activity.getDiscount()));
        }
    }

    /**
     * 选中配送的商户更新时更新界面
     */
    private void updateDeliveryMerchant() {
        // With no store, the merchant line shows the no-product text and the store and area
        // sections are hidden.
        if (mCloseStore == null) {
            ((TextView) findViewById(R.id.product_detail_delivery_merchant)).setText(R.string.have_no_product);
            updateHaveNoProduct();
        } else {
            findViewById(R.id.product_detail_shopping_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.product_detail_shopping_layout).setOnClickListener(clickListener);
            ((TextView) findViewById(R.id.product_detail_delivery_merchant)).setText(mCloseStore.getName());

            // The distance label is filled in later, when the location callback arrives.
            CommonUtils.locate(new Callback() {
                @Override
                public void call(Object[] values) {
                    double mLatitude = (Double) values[0];
                    double mLongitude = (Double) values[1];
                    mCloseStore.setDistance((int) DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), new LatLng(mCloseStore.getY(), mCloseStore.getX())));
                    ((TextView) findViewById(R.id.product_detail_delivery_merchant_distance)).setText(CommonUtils.formatMeter(mCloseStore.getDistance()));
                }
            });

            ((TextView) findViewById(R.id.product_detail_merchant_name)).setText(mCloseStore.getName());
            // Without a store image, the icon keeps its layout default.
            if (!StringUtils.isEmpty(mCloseStore.getImage())) {
                getPicasso().load(mCloseStore.getImage()).placeholder(R.drawable.default_medium).into(((ImageView) findViewById(R.id.product_detail__merchant_icon)));
            }
            // 从店铺进入商品或是绑定的店铺，不需要选择地区
            if (mFromStore != null || isBindStore()) {
                findViewById(R.id.product_detail_choose_area).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.product_detail_delivery_area)).setText(CommonUtils.formatAddress(mCloseStore.getProvince(), mCloseStore.getCity(), mCloseStore.getCountry()));
            }
        }
    }

    /**
     * 没有商品时，隐藏订单信息板块
     */
    private void updateHaveNoProduct() {
        findViewById(R.id.product_detail_choose_area).setVisibility(View.GONE);
        findViewById(R.id.product_detail_shopping_layout).setVisibility(View.GONE);
    }

    /**
     * 选中的SKU改变时，更新界面
     */
    private void updateBySKU(TextView skuText, TextView priceText) {
        mSlectedSKU = getSelectSKU();
        if (mSlectedSKU != null) {
            SKUValueMapEntryValue skuPrice = mSlectedSKU.getValue();
            double price = getPrice();
            // Storage now follows the chosen SKU, so the count limits and isHaveProduct apply to
            // that SKU.
            mProductItem.setStorage(skuPrice.getStorage());
            mProductItem.setPrice(price);
            ((TextView) findViewById(R.id.product_detail_price)).setText(StringUtils.priceText(price));
            priceText.setText(StringUtils.priceText(price));
            // The store and area sections that a missing combination hid come back as
            // updateDeliveryMerchant shows them.
            findViewById(R.id.product_detail_shopping_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.product_detail_choose_area).setVisibility(mFromStore != null || isBindStore() ? View.GONE : View.VISIBLE);
        } else {
            // With no matching combination, storage 0 makes isHaveProduct false, which blocks
            // buying and adding to the cart.
            mProductItem.setStorage(0);
            mProductItem.setPrice(0);
            ((TextView) findViewById(R.id.product_detail_price)).setText(getString(R.string.have_no_product));
            priceText.setText(getString(R.string.have_no_product));
            updateHaveNoProduct();
        }
        // The SKU text in the dialog and on the page lists the selected values.
        skuText.setText(getSelectSKUText(mSKUResp));
        ((TextView) findViewById(R.id.product_detail_sku)).setText(getSelectSKUText(mSKUResp));
        updateProductStorage();
    }

    /**
     * 获取产品的正确的价格
     */
    private double getPrice() {
        // Without SKU data the product price is used. With SKU data, the selected SKU's price is
        // used, or 0 when no value entry matches the selection. The result is rounded to two
        // decimal places.
        double price = mProductItem.getPrice();
        if (mSKUResp != null) {
            SKUValueMapEntryValue skuPrice = getSelectSKUPrice();
            if (skuPrice == null) {
                return 0;
            }

            price = skuPrice.getPrice();
        }
        return NumberUtil.formatDouble(price, 2);
    }

    /**
     * 如果登录了，检查选中的店铺是否是绑定的店铺
     */
    private boolean isBindStore() {
        // True only when a bound store exists and its id equals the selected store's id; ids are
        // compared with equals.
        return (mBindStoreInfo != null && mCloseStore != null && mBindStoreInfo.getStore() != null && mBindStoreInfo.getStore().getId().equals(mCloseStore.getId()));
    }

    /**
     * 更新地区
     */
    private void updateDeliveryMerchantByArea() {
        // All three levels are required; a partial result changes nothing.
        if (mChoosedProvince == null || mChoosedCity == null || mChooseArea == null) {
            return;
        }

        String address = "";
        try {
            address = mChoosedProvince.getName() + mChoosedCity.getName() + mChooseArea.getName();
        } catch (Exception e) {
            // If building the label throws, the error is logged and the label is set empty.
            com.dortetor.mainsupport.core.utils.Log.e("AddressAdd", e.toString());
        }

        ((TextView) findViewById(R.id.product_detail_delivery_area)).setText(address);

        // The area code remains in mStoreEntry, so this and every later store query carry it;
        // loadStore then picks the nearest store again.
        mStoreEntry.setArea_code(mChooseArea.getCodeid());

        showLoadingDialog();

        loadStore();
    }

    /**
     * 购买或加入购物车前的检测
     */
    private boolean buyOrCartCheck() {
        // Checks run in this order: login, store, stock, a non-zero count, count within storage,
        // and a chosen SKU when the product has SKUs. Each failure shows a toast and returns
        // false.
        if (!checkLogin()) {
            return false;
        }

        if (mCloseStore == null) {
            showToast(R.string.no_merchant);
            return false;
        }

        if (!isHaveProduct()) {
            showToast(R.string.have_no_product);
            return false;
        }

        if (getChooseCount(mCountInput) == 0) {
            showToast(R.string.no_product);
            return false;
        }

        if (getChooseCount(mCountInput) > mProductItem.getStorage()) {
            showToast(R.string.over_storage);
            // An over-storage count is clamped in the field: if a SKU change left storage at 3
            // while the field shows 5, the field becomes 3 and the user must confirm again.
            cartChange(mAdd, mDec, mCountInput, getChooseCount(mCountInput));
            return false;
        }

        if (mProductItem.isHas_sku() && mSlectedSKU == null) {
            showToast(R.string.choose_sku);
            return false;
        }
        return true;
    }

    public boolean isHaveProduct() {
        // Storage 0 means out of stock, for example after updateBySKU found no matching
        // combination.
        return mProductItem.getStorage() != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_MERCHANT:
                if (Activity.RESULT_OK == resultCode) {
                    mCloseStore = (StoreInfo) data.getSerializableExtra(StoreList.PICK_MERCHANT);
                    updateDeliveryMerchant();
                }
                break;
            case CODE_CHOOSE_AREA:
                if (resultCode == RESULT_OK) {
                    mChoosedProvince = (ChinaArea) data.getSerializableExtra("province");
                    mChoosedCity = (ChinaArea) data.getSerializableExtra("city");
                    mChooseArea = (ChinaArea) data.getSerializableExtra("area");
                    updateDeliveryMerchantByArea();
                }
                break;
        }
    }

    /**
     * Buttons of the count dialog, wired only in showCountEditDialog, which also sets the dialog,
     * countInput and button fields they use. Plus and minus change only the dialog's own field; OK
     * passes that value through cartChange to the page's field and then closes the dialog.
     */
    private ImageView.OnClickListener dialogClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    dialog.dismiss();
                    break;
                case R.id.dialog_ok:
                    // An empty dialog field leaves the page count unchanged, and the dialog still
                    // closes.
                    if (countInput.getText() != null && !StringUtils.isEmpty(countInput.getText().toString())) {
                        cartChange(mAdd, mDec, mCountInput, Integer.valueOf(countInput.getText().toString()));
                    }
                    dialog.dismiss();
                    break;
                case R.id.count_dec:
                    int cnt = getChooseCount(countInput);
                    cartChange(countAdd, countDec, countInput, --cnt);
                    break;
                case R.id.count_add:
                    cnt = getChooseCount(countInput);
                    cartChange(countAdd, countDec, countInput, ++cnt);
                    break;
            }
        }
    };

    /**
     * Views of the most recent count dialog, replaced each time showCountEditDialog runs.
     */
    private Dialog dialog;
    private ImageView countDec;
    private ImageView countAdd;
    private EditText countInput;

    /**
     * Opens the count dialog prefilled with the page's count. A text watcher re-runs countLogic on
     * every non-empty edit, so the dialog's plus and minus buttons follow typed values as well as
     * button presses.
     */
    private void showCountEditDialog() {
        dialog = new Dialog(this);
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_count_change);
        ViewUtil.showCustomDialog(dialog, builder);

        countDec = (ImageView) dialog.findViewById(R.id.count_dec);
        countAdd = (ImageView) dialog.findViewById(R.id.count_add);
        countInput = (EditText) dialog.findViewById(R.id.count_input);
        countInput.setText(mCountInput.getText().toString());

        int currentCount = ProductDetail.getChooseCount(countInput);
        // Only minus is set up front; plus starts enabled and is updated by later changes.
        if (currentCount <= 1) {
            countDec.setEnabled(false);
        }

        //监听输入框的字数是增加或减少，控制加号与减号的可用性
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String countStr = s.toString();
                if (!StringUtils.isEmpty(countStr)) {
                    int count = Integer.valueOf(countStr);
                    countLogic(countAdd, countDec, count);
                }
            }

        });


        dialog.findViewById(R.id.count_dec).setOnClickListener(dialogClickListener);
        dialog.findViewById(R.id.count_add).setOnClickListener(dialogClickListener);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClickListener);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClickListener);
    }

    /**
     * 显示SKU
     */
    private void showSKULayout() {
        // The first tap fetches SKU data for the selected store. An incomplete response shows
        // sku_error and is not cached, so the next tap fetches again. After showSKUDialog has
        // cached the data, later taps reopen it with the earlier selections kept.
        if (mSKUResp == null) {
            getSKUDetail(new Callback() {
                @Override
                public void call(Object[] values) {
                    SBBResult sbbResult = (SBBResult) values[0];
                    if (sbbResult.isSuccessReturnData()) {
                        SKUDetailResp skuResp = (SKUDetailResp) sbbResult.getData();
                        SKUKeys keys = skuResp.getSku_keys();
                        SKUValueMap valueMaps = skuResp.getValueMap();
                        if (keys == null || valueMaps == null || keys.getSku_key() == null || valueMaps.getEntry() == null) {
                            showToast(R.string.sku_error);
                            return;
                        }

                        showSKUDialog(skuResp);
                    } else {
                        showToast(R.string.get_sku_failed);
                    }
                }
            });
        } else {
            showSKUDialog(mSKUResp);
        }
    }

    /**
     * 获取选中的SKU字符串
     */
    private String getSelectSKUText(SKUDetailResp skuResp) {
        // Joins the values of all selected entries, followed by two spaces each, in key order:
        // selecting "Red" and "L" gives "Red  L  ".
        SKUKeys skuKeys = skuResp.getSku_keys();
        List<SKUKey> skuKeyList = skuKeys.getSku_key();
        StringBuffer skuBuffer = new StringBuffer();
        for (SKUKey skuKeyItem : skuKeyList) {
            List<SKUMapEntry> entry = skuKeyItem.getMap().getEntry();
            for (SKUMapEntry keyValue : entry) {
                if (keyValue.isSelected()) {
                    skuBuffer.append(keyValue.getValue()).append("  ");
                }
            }
        }

        return skuBuffer.toString();
    }

    /**
     * 获取选中的SKU
     */
    public SKUValueMapEntry getSelectSKU() {
        // Builds a lookup string from the keys of the selected entries, each followed by a comma,
        // and returns the value-map entry whose key equals it exactly. Selected keys 12 and 7 give
        // "12,7,", which matches only an entry keyed "12,7,". Returns null when nothing matches.
        SKUKeys skuKeys = mSKUResp.getSku_keys();
        List<SKUKey> skuKeyList = skuKeys.getSku_key();
        StringBuffer skuBuffer = new StringBuffer();
        for (SKUKey skuKeyItem : skuKeyList) {
            List<SKUMapEntry> entry = skuKeyItem.getMap().getEntry();
            for (SKUMapEntry keyValue : entry) {
                if (keyValue.isSelected()) {
                    skuBuffer.append(keyValue.getKey()).append(",");
                }
            }
        }

        String skuKey = skuBuffer.toString();
        List<SKUValueMapEntry> valuesMapEntry = mSKUResp.getValueMap().getEntry();
        for (SKUValueMapEntry entry : valuesMapEntry) {
            if (skuKey.equals(entry.getKey())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 获取选中的SKU的价格
     */
    private SKUValueMapEntryValue getSelectSKUPrice() {
        // Value of the selected SKU entry, or null when the selection matches no entry.
        SKUValueMapEntry selectSKU = getSelectSKU();
        return selectSKU != null ? selectSKU.getValue() : null;
    }

    /**
     * 比较SKU的价格范围
     */
    private String getSKUPriceZone(SKUValueMap valueMap) {
        // Returns the price range over all value entries. The minimum skips zero prices and the
        // maximum covers all of them: prices 0, 25 and 10 give 10 to 25. No value map gives ""; an
        // empty entry list gives 0 to 0.
        if (valueMap == null) {
            return "";
        }
        List<SKUValueMapEntry> skuValueMapEntry = valueMap.getEntry();
        double minPrice = 0, maxPrice = 0;
        double price;
        for (SKUValueMapEntry item : skuValueMapEntry) {
            price = item.getValue().getPrice();
            if (price != 0 && (minPrice == 0 || minPrice > price)) {
                minPrice = price;
            }

            if (maxPrice < price) {
                maxPrice = price;
            }
        }

        return StringUtils.priceText(minPrice) + getString(R.string.zone) + StringUtils.priceText(maxPrice);
    }

    /**
     * Opens the bottom SKU dialog and caches skuResp in mSKUResp before the first updateBySKU
     * call, which needs it.
     */
    private void showSKUDialog(SKUDetailResp skuResp) {
        // 显示选择商品规格
        final Dialog dialog = new Dialog(this);
        ViewUtil.Builder builder = new ViewUtil.Builder();
        builder.setLayout(R.layout.dialog_choose_sku).setGravity(Gravity.BOTTOM).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.showCustomDialog(dialog, builder);

        final TextView skuText = (TextView) dialog.findViewById(R.id.dialog_chooses_sku_sku);
        ImageView productImg = (ImageView) dialog.findViewById(R.id.dialog_chooses_sku_image);
        final TextView priceText = (TextView) dialog.findViewById(R.id.dialog_chooses_sku_price);
        mDialogCartTip = ((TextView) dialog.findViewById(R.id.product_detail_cart_num));
        // The dialog has its own cart badge, so setCartCountText now updates both badges.
        setCartCountText();

        // updateBySKU below immediately replaces this range with the current selection's price or
        // the no-product text.
        priceText.setText(getSKUPriceZone(skuResp.getValueMap()));

        if (!StringUtils.isEmpty(mProductItem.getImage())) {
            getPicasso().load(mProductItem.getImage() + Constants.PictureConfig.SIZE_200).placeholder(R.drawable.default_medium).into(productImg);
        }

        ListView skuList = ((ListView) dialog.findViewById(R.id.dialog_chooses_sku_list));
        final SKUAdapter adapter = new SKUAdapter(this);
        skuList.setAdapter(adapter);
        mSKUResp = skuResp;
        updateBySKU(skuText, priceText);
        adapter.setList(skuResp.getSku_keys().getSku_key());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped key is read from the list's tag. Clearing every entry before
                // selecting the tapped one keeps at most one value selected per key.
                SKUKey skuKey = (SKUKey) parent.getTag();
                List<SKUMapEntry> entry = skuKey.getMap().getEntry();
                for (SKUMapEntry keyValue : entry) {
                    keyValue.setSelected(false);
                }

                skuKey.getMap().getEntry().get(position).setSelected(true);

                adapter.update();
                updateBySKU(skuText, priceText);
            }
        });

        View.OnClickListener skuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Closing plays the slide-down animation first and dismisses the dialog when
                    // it ends.
                    case R.id.dialog_chooses_sku_close:
                        Animation animation = AnimationUtils.loadAnimation(ProductDetail.this, R.anim.down_out);
                        dialog.findViewById(R.id.dialog).startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        break;
                }
            }
        };

        dialog.findViewById(R.id.dialog_chooses_sku_close).setOnClickListener(skuClickListener);
        dialog.findViewById(R.id.dialog_chooses_sku_ok).setOnClickListener(skuClickListener);
        // The dialog's buy, cart and add buttons use the page's listener, so they go through the
        // same checks and actions.
        dialog.findViewById(R.id.product_detail_buy).setOnClickListener(clickListener);
        dialog.findViewById(R.id.product_detail_add_shopping_car).setOnClickListener(clickListener);
        dialog.findViewById(R.id.product_detail_cart).setOnClickListener(clickListener);

        dialog.findViewById(R.id.dialog).startAnimation(AnimationUtils.loadAnimation(ProductDetail.this, R.anim.up_in));
    }

    /**
     * 获取店铺下当前商品的SKU信息
     */
    private void getSKUDetail(final Callback callback) {
        // Without a store, the callback is never called, so showSKULayout shows no dialog.
        if (mCloseStore == null) {
            showToast(R.string.have_no_product);
            return;
        }

        showProgressDialog(R.string.loading, true, null);
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getSKUDetail(mCloseStore.getId(), mProductItem.getId());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // The progress dialog stays up until the callback has run.
                callback.call(result);
                hideProgressDialog();
            }
        });
    }

    /**
     * 更新购物车
     */
    private void reloadCart() {
        // Fetches the cart after an add. A non-empty cart stores its count through
        // CommonUtils.setCartNum and refreshes the badges; an empty cart or a failed fetch shows
        // the cart_have_no_product toast.
        showLoadingDialog();
        CommonNetAccess.getCart(new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccessReturnData()) {
                    ArrayList<CartProduct> data = (ArrayList<CartProduct>) result.getData();
                    if (data.size() > 0) {
                        CommonUtils.setCartNum(data);
                        ProductDetail.this.setCartCountText();
                    } else {
                        showToast(R.string.cart_have_no_product);
                    }

                } else {
                    showToast(R.string.cart_have_no_product);
                }

                hideLoadingDialog();
            }
        });
    }

    /**
     * Created on the UI thread, so the countdown thread's messages update mActivityEnd safely from
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_ACTIVITY_TIME:
                    String time = msg.getData().getString("time");
                    mActivityEnd.setText(time);
                    break;
            }
        }
    };

    /**
     * 选择配送区域
     */
    private void chooseDeliveryArea() {
        // The area chooser starts from the selected store's region and receives the product id.
        // Its result comes back under CODE_CHOOSE_AREA.
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", wrapAddress(mCloseStore));
        bundle.putInt("product_id", mProductItem.getId());
        toActivityForResult(DialogChooseOverArea.class, bundle, CODE_CHOOSE_AREA, R.anim.up_in, R.anim.stay);
    }

    /**
     * 用店铺的地区封装一个地址
     */
    private Address wrapAddress(StoreInfo store) {
        // The store's country fields fill the address's county fields.
        Address address = new Address();
        address.setProvince(store.getProvince());
        address.setProvincecode(store.getProvince_code());
        address.setCity(store.getCity());
        address.setCitycode(store.getCity_code());
        address.setCounty(store.getCountry());
        address.setCountycode(store.getCountry_code());
        return address;
    }

    /**
     * 分享
     */
    private void share() {

        // Shares plain text: the app name between "#" marks, the product name, the cuowo string
        // and the product link built from WX_GOOD_DETAIL_URL and the id, offered through the
        // system chooser.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/*");

        StringBuffer sb = new StringBuffer();
        sb.append("#" + getString(R.string.app_name) + "#" + mProductItem.getItem_name() + "," + getString(R.string.cuowo));
        sb.append(Config.WX_GOOD_DETAIL_URL + mProductItem.getId());
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, "come from " + getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.choose_share_method)));
    }

    /**
     * 将Bitmap写入到本地文件中
     */
    private String getFileByBitmap(Bitmap bitmap) {
        String dir = Config.File.shareDir;
        String picPath = "";
        try {
            picPath = FileUtil.saveFile(bitmap, dir, FileUtil.getFileName(mProductItem.getImage()));
            FileOutputStream fos = new FileOutputStream(picPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return picPath;
    }

    /**
     * 获取输入框中的数量，为空时返回0
     */
    public static int getChooseCount(EditText editText) {
        // An empty field gives 0; text that is not a number makes Integer.valueOf throw
        // NumberFormatException. It is static so the page and the count dialog can share it.
        if (editText.getText() != null && !StringUtils.isEmpty(editText.getText().toString())) {
            return Integer.valueOf(editText.getText().toString());
        }
        return 0;
    }

    /**
     * 收藏商品
     */
    private void collectProduct() {
        // Collects the product as an item. On success the returned record id is kept for
        // cancelling, and a failure with the record-exists code shows an extra collect_exist
        // toast.
        showLoadingDialog();
        CollectionEntry entry = new CollectionEntry();
        entry.setCollect_id(mProductItem.getId());
        entry.setCollect_type(String.valueOf(CollectType.ITEM.getType()));
        entry.setTitle(mProductItem.getItem_name());

        CommonNetAccess.collect(entry, new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccess()) {
                    SimpleReturnNum data = (SimpleReturnNum) result.getData();
                    if (data != null) {
                        mCollectId = data.getResult();
                    }
                    updateCollectionStatus(true);
                    showToast(R.string.collect_success);
                } else {
                    if (result.getCod() == NetAccessCode.RECORD_EIIST.getCode()) {
                        showToast(R.string.collect_exist);
                    }
                    showToast(R.string.collect_failed);
                }

                hideLoadingDialog();
            }
        });
    }

    /**
     * 查看商品详情
     */
    private void getTuwenContent() {
        // Fetches the product's web detail and opens it in the Web page, by a URL built from the
        // id, only when its web content is non-empty.
        showLoadingDialog();
        CommonNetAccess.loadProductByIdWeb(mProductItem.getId(), new Callback() {
            @Override
            public void call(Object[] values) {
                SBBResult result = (SBBResult) values[0];
                if (result.isSuccessReturnData()) {
                    Bundle bundle = new Bundle();
                    // A local copy: the page's own product keeps its count, storage and SKU price.
                    ProductItem mProductItem = (ProductItem) result.getData();
                    ProductTuwen detail = mProductItem.getItem_detail();
                    if (!StringUtils.isEmpty(detail.getWebContent())) {
                        bundle.putString("title", mProductItem.getItem_name());
                        bundle.putString("url", Config.WX_GOOD_TUWEN_URL + mProductItem.getId());
                        toActivity(Web.class, bundle);
                    } else {
                        showToast(R.string.no_tuwen);
                    }
                } else {
                    showToast(R.string.failed_get_tuwen);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 取消收藏产品
     */
    private void cancelCollectProduct() {
        // Without a known record id, the tap does nothing.
        if (mCollectId != null) {
            CommonNetAccess.collectCancel(String.valueOf(mCollectId), new Callback() {
                @Override
                public void call(Object[] values) {
                    SBBResult result = (SBBResult) values[0];
                    if (result.isSuccess()) {
                        showToast(R.string.cancel_collect_success);
                        updateCollectionStatus(false);
                    } else {
                        showToast(R.string.cancel_collect_failed);
                    }

                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * Opening a recommended product finishes this page and starts a new one with only the "id"
     * extra, so the new page chooses its store by location.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.index_recommend:
                    finish();
                    ProductItem product = (ProductItem) mRecommendAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", product.getId());
                    toActivity(ProductDetail.class, bundle);
                    break;
            }
        }
    };

    /**
     * 立即购买
     */

    private void buy() {
        Bundle bundle = new Bundle();
        ArrayList<WrapStoreProduct> warps = new ArrayList<>();
        ArrayList<CartProduct> products = new ArrayList<>();

        WrapStoreProduct warpStoreProduct = new WrapStoreProduct();
        products.add(wrapCartProduct(mProductItem));
        warpStoreProduct.setStoreId(mCloseStore.getId());
        warpStoreProduct.setStoreName(mCloseStore.getName());
        warpStoreProduct.setDeliverySupport(mCloseStore.getDelivery());
        warpStoreProduct.setmProductList(products);
        warps.add(warpStoreProduct);

        bundle.putSerializable(CreateOrder.KEY_PRODUCT, warps);
        bundle.putBoolean(CreateOrder.FROM_CART, false);
        toActivity(CreateOrder.class, bundle);

    }

    /**
     * The parameter hides the field of the same name. The price is the product's current price,
     * which is the SKU price after updateBySKU, and the discount comes from any promotion.
     */
    private CartProduct wrapCartProduct(ProductItem mProductItem) {
        CartProduct cart = new CartProduct();
        cart.setStore_name(mCloseStore.getName());
        cart.setStore_id(mCloseStore.getId());
        cart.setTitle(mProductItem.getItem_name());
        cart.setItem_id(mProductItem.getId());
        // The buy count is the one the page's count field shows, as addToCart sends it.
        cart.setNum(getChooseCount(mCountInput));
        cart.setImage(mProductItem.getImage());
        cart.setPrice(mProductItem.getPrice());
        cart.setDiscount(mProductItem.getDiscount());
        cart.setDiscount_info(mProductItem.getDiscount_info());
        if (mSlectedSKU != null) {
            cart.setSaleitemsku_id(mSlectedSKU.getValue().getId());
        }

        return cart;
    }
}
