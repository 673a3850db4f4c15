/*
 * Wraps each shop API call in a static method that builds name-value pairs, picks a Method
 * constant and a data binder, and hands them to apiRequest. apiRequest calls api, which builds the
 * URL and sends the request through the inherited request and getHttpClient. It then parses the
 * reply envelope into an SBBResult and, on success, lets the binder turn the data field into a
 * domain object or an ArrayList. object() makes binders for JSON objects and list() for JSON
 * arrays; a null binder drops any data. Every request method blocks the calling thread, while the
 * two image helpers hand their work to OSS and Universal Image Loader, which call back later.
 */
package com.calvono.shubaobao.net;

import android.graphics.Bitmap;
import android.view.View;

import com.aliyun.android.MemberFileUploadReq;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.calvono.shubaobao.Config;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.Brand;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.ChinaArea;
import com.calvono.shubaobao.domain.CloserStoreDomain;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.IndexAd;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.ItemPrice;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.PackagePlace;
import com.calvono.shubaobao.domain.PriceZone;
import com.calvono.shubaobao.domain.ProductActivity;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.SearchProduct;
import com.calvono.shubaobao.domain.SimpleReturn;
import com.calvono.shubaobao.domain.SimpleReturnNum;
import com.calvono.shubaobao.domain.SimpleReturnT;
import com.calvono.shubaobao.domain.StoreActivity;
import com.calvono.shubaobao.domain.StoreCountInfo;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.StoreSearchProduct;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.no.CollectionsResp;
import com.calvono.shubaobao.domain.no.CommentsResponse;
import com.calvono.shubaobao.domain.no.CouponMoneyResp;
import com.calvono.shubaobao.domain.no.CouponResp;
import com.calvono.shubaobao.domain.no.OrderResponse;
import com.calvono.shubaobao.domain.no.SKUDetailResp;
import com.calvono.shubaobao.domain.no.StoreCouponsResp;
import com.calvono.shubaobao.domain.no.StoreOfflineActivityResp;
import com.calvono.shubaobao.entry.SearchEntry;
import com.calvono.shubaobao.entry.StoreSearchEntry;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.support.ssoauth.auth.AuthBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城接口：地址为Config.API_URL + 分组 + "/" + 动作，请求方式取自Method。
 * 返回的SBBResult不为null：code和message取自服务器，data按接口绑定；网络错误时code为NETWORK_ERROR，超时为TIMEOUT。
 */
public class NetAccess extends com.dortetor.mainsupport.core.net.NetAccess {

    /** 阿里云OSS头像空间 */
    private static final String BUCKET = "shubaobao";

    /*********************************************************************************
     * 用户、登录、短信
     ********************************************************************************/

    /** 登录，pwd为md5 */
    public static SBBResult login(String mobile, String pwd) {
        // Binds the data object as UserInfo; pwd goes out exactly as given, so hashing is the
        // caller's job.
        return apiRequest(Method.LOGIN, params("mobile", mobile, "pwd", pwd), object(UserInfo.class));
    }

    public static SBBResult register(List<BasicNameValuePair> elements) {
        // The caller builds the pairs, for example with RegisterEntry.toBasicNameValueList(); with
        // no binder, only code and message come back.
        return apiRequest(Method.REGISTER, elements, null);
    }

    /** 发送短信验证码，result为0表示已发送 */
    public static SBBResult getVerify(String mobile) {
        return apiRequest(Method.GET_VERIFY_SMS, params("mobile", mobile), object(SimpleReturnNum.class));
    }

    /** 校验短信验证码，result为0表示正确 */
    public static SBBResult checkVerify(String mobile, String code) {
        return apiRequest(Method.CHECK_VERIFY, params("mobile", mobile, "code", code), object(SimpleReturnNum.class));
    }

    public static SBBResult resetPassword(String mobile, String pwd) {
        // No binder: success or failure is read from the code alone.
        return apiRequest(Method.RESET_PASSWORD, params("mobile", mobile, "pwd", pwd), null);
    }

    public static SBBResult editPassword(String token, String mobile, String pwd) {
        // Sends the token together with the mobile, unlike resetPassword, which identifies the
        // user by mobile only.
        return apiRequest(Method.EDIT_PASSWORD, params("token", token, "mobile", mobile, "pwd", pwd), null);
    }

    /** 第三方账号是否已绑定 */
    public static SBBResult checkBind(String uid, AuthBase.AuthType type) {
        // The enum goes out as its numeric getType() value, the same kind of number thirdAuthLogin
        // takes as a plain int.
        return apiRequest(Method.CHECK_BIND, params("uid", uid, "type", String.valueOf(type.getType())),
                object(SimpleReturn.class));
    }

    public static SBBResult thirdAuthLogin(String uid, int type) {
        return apiRequest(Method.THIRD_LOGIN, params("uid", uid, "type", String.valueOf(type)), object(UserInfo.class));
    }

    public static SBBResult bindThirdAuth(List<BasicNameValuePair> elements) {
        // Caller-built pairs; no data is bound, so only the code reports the outcome.
        return apiRequest(Method.BIND_THIRD, elements, null);
    }

    public static SBBResult updateUserInfo(List<BasicNameValuePair> elements) {
        return apiRequest(Method.UPDATE_USER_INFO, elements, null);
    }

    /*********************************************************************************
     * 分类、搜索
     ********************************************************************************/

    public static SBBResult getIndexAd(String locationId) {
        // The data array becomes an ArrayList of IndexAd inside the result.
        return apiRequest(Method.GET_INDEX_AD, params("location_id", locationId), list(IndexAd.class));
    }

    public static SBBResult getClassify(int parentId) {
        // parent_id is sent as a decimal string, e.g. 12 becomes "12"; the reply is a list of
        // IndexThemeClassify.
        return apiRequest(Method.CLASSIFY, params("parent_id", String.valueOf(parentId)), list(IndexThemeClassify.class));
    }

    public static SBBResult getRecommendData(List<BasicNameValuePair> elements) {
        // Caller-built pairs; data is bound as a list of ProductItem.
        return apiRequest(Method.RECOMMEND, elements, list(ProductItem.class));
    }

    /** 记录浏览过的分类（按设备） */
    public static SBBResult addRecentView(int itemcatId) {
        // No token is sent: user_key is the device id from PhoneUtil, so the record follows the
        // device rather than the account, and Global.getContext() must be available.
        return apiRequest(Method.ADD_VIEW_HISTORY, params("itemcat_id", String.valueOf(itemcatId), "user_key",
                PhoneUtil.getDeviceId(Global.getContext())), null);
    }

    public static SBBResult searchProduct(SearchEntry entry) {
        // The entry supplies all the pairs itself; data is one SearchProduct object rather than a
        // bare list.
        return apiRequest(Method.SEARCH, entry.toBasicNameValueList(), object(SearchProduct.class));
    }

    public static SBBResult searchStoreProduct(StoreSearchEntry entry) {
        // Same flow as searchProduct, bound to StoreSearchProduct instead.
        return apiRequest(Method.STORE_SEARCH, entry.toBasicNameValueList(), object(StoreSearchProduct.class));
    }

    public static SBBResult getProductByClassifyId(List<BasicNameValuePair> elements) {
        // Binds the same SearchProduct type as searchProduct, so the same reading code fits both
        // replies.
        return apiRequest(Method.GET_STANDARD_PRODUCT, elements, object(SearchProduct.class));
    }

    public static SBBResult getActivityProducts(List<BasicNameValuePair> elements) {
        // Also bound to SearchProduct; only the Method differs from getProductByClassifyId.
        return apiRequest(Method.ACTIVITY_PRODUCTS, elements, object(SearchProduct.class));
    }

    /** 名称含item_name的商品所属的分类 */
    public static SBBResult getFilterInfo(String itemName) {
        return apiRequest(Method.SEARCH_PARAMS, params("item_name", itemName), list(IndexThemeClassify.class));
    }

    public static SBBResult getBrandByClassifyId(int itemcatId) {
        // getBrandByClassifyId, getPriceZone and getProductProp all send just itemcat_id; only the
        // price zone comes back as a single object, and the other two come back as lists.
        return apiRequest(Method.BRAND, params("itemcat_id", String.valueOf(itemcatId)), list(Brand.class));
    }

    public static SBBResult getPriceZone(int itemcatId) {
        return apiRequest(Method.PRICE_ZONE, params("itemcat_id", String.valueOf(itemcatId)), object(PriceZone.class));
    }

    public static SBBResult getProductProp(int itemcatId) {
        return apiRequest(Method.PRODUCT_PROP, params("itemcat_id", String.valueOf(itemcatId)), list(PackagePlace.class));
    }

    /*********************************************************************************
     * 商品详情、评论
     ********************************************************************************/

    public static SBBResult getProductById(int itemId) {
        // Same item_id request and ProductItem binding as getWebProductById; only the Method
        // differs.
        return apiRequest(Method.GET_PRODUCT_BY_ID, params("item_id", String.valueOf(itemId)), object(ProductItem.class));
    }

    public static SBBResult getWebProductById(int itemId) {
        return apiRequest(Method.GET_PRODUCT_BY_ID_WEB, params("item_id", String.valueOf(itemId)),
                object(ProductItem.class));
    }

    public static SBBResult checkProductActivity(int storeId, int itemId) {
        // Sends store_id then item_id, both as decimal strings; getSKUDetail shapes its request
        // the same way.
        return apiRequest(Method.PRODUCT_ACTIVITY, params("store_id", String.valueOf(storeId), "item_id",
                String.valueOf(itemId)), object(ProductActivity.class));
    }

    public static SBBResult getSKUDetail(int storeId, int itemId) {
        return apiRequest(Method.GET_SKU_DETAIL, params("store_id", String.valueOf(storeId), "item_id",
                String.valueOf(itemId)), object(SKUDetailResp.class));
    }

    public static SBBResult getStoreWithProduct(List<BasicNameValuePair> elements) {
        // Caller-built pairs; each entry of the data array becomes a StoreInfo.
        return apiRequest(Method.GET_STORE_WITH_PRODUCT, elements, list(StoreInfo.class));
    }

    public static SBBResult getRealPrice(List<BasicNameValuePair> elements) {
        // Data is a list of ItemPrice, one object per array entry.
        return apiRequest(Method.QUERY_PRICE, elements, list(ItemPrice.class));
    }

    public static SBBResult getProductDiscuss(List<BasicNameValuePair> elements) {
        // Comments arrive wrapped in one CommentsResponse object, not as a bare list.
        return apiRequest(Method.GET_PRODUCT_DISCUSS, elements, object(CommentsResponse.class));
    }

    public static SBBResult evaluate(List<BasicNameValuePair> elements) {
        // Posts a comment; no data is bound.
        return apiRequest(Method.EVALUATE, elements, null);
    }

    /*********************************************************************************
     * 地区、地址
     ********************************************************************************/

    /** 下级地区，"0"为省份 */
    public static SBBResult getProvince(String parentCode) {
        return apiRequest(Method.GET_AREA, params("parent_id", parentCode), list(ChinaArea.class));
    }

    public static SBBResult getProductOverProvince(int itemId) {
        // The coverage lookups narrow level by level: this one takes only item_id, the next adds
        // province_code and the last adds city_code. Each binds a list of ChinaArea.
        return apiRequest(Method.GET_OVER_PROVINCE, params("item_id", String.valueOf(itemId)), list(ChinaArea.class));
    }

    public static SBBResult getProductOverCity(int itemId, String provinceCode) {
        return apiRequest(Method.GET_OVER_CITY, params("item_id", String.valueOf(itemId), "province_code",
                provinceCode), list(ChinaArea.class));
    }

    public static SBBResult getProductOverArea(int itemId, String cityCode) {
        return apiRequest(Method.GET_OVER_AREA, params("item_id", String.valueOf(itemId), "city_code", cityCode),
                list(ChinaArea.class));
    }

    public static SBBResult getAddress(String token) {
        // Sends only the token; data is a list of Address.
        return apiRequest(Method.ADDRESS_GET, params("token", token), list(Address.class));
    }

    public static SBBResult addAddress(List<BasicNameValuePair> elements) {
        return apiRequest(Method.ADD_ADDRESS, elements, null);
    }

    public static SBBResult deleteAddress(String token, int addressId) {
        // address_id is sent as a decimal string; no data is bound.
        return apiRequest(Method.DELETE_ADDRESS, params("token", token, "address_id", String.valueOf(addressId)), null);
    }

    /*********************************************************************************
     * 购物车、订单、交易
     ********************************************************************************/

    public static SBBResult getCart(String token) {
        // The bound ArrayList of CartProduct matches the List that CommonUtils.setCartNum takes to
        // refresh the stored count.
        return apiRequest(Method.GET_CART, params("token", token), list(CartProduct.class));
    }

    public static SBBResult cartChange(List<BasicNameValuePair> elements) {
        // Posts to ADD_CART whatever change the caller's pairs describe; no data is bound.
        return apiRequest(Method.ADD_CART, elements, null);
    }

    /** item_ids为购物车记录id，逗号分隔 */
    public static SBBResult deleteCart(String token, String itemIds) {
        return apiRequest(Method.DELETE_CART, params("token", token, "item_ids", itemIds), null);
    }

    /** 每个门店一个订单 */
    public static SBBResult createOrder(List<BasicNameValuePair> elements) {
        // Data is bound as a list of Orders, the type CommonUtils.pay takes.
        return apiRequest(Method.CREATE_ORDER, elements, list(Orders.class));
    }

    public static SBBResult getOrders(List<BasicNameValuePair> elements) {
        // The order page comes back as one OrderResponse object.
        return apiRequest(Method.GE_ORDER, elements, object(OrderResponse.class));
    }

    public static SBBResult getOrderDetail(String token, int orderId) {
        // Binds a single Orders, while createOrder binds a list.
        return apiRequest(Method.ORDER_DETAIL, params("token", token, "order_id", String.valueOf(orderId)),
                object(Orders.class));
    }

    public static SBBResult cancelOrder(String token, int orderId) {
        // cancelOrder, closeOrder and confirmDelivery all send token and order_id and bind no
        // data; only the Method differs.
        return apiRequest(Method.CANCEL_ORDER, params("token", token, "order_id", String.valueOf(orderId)), null);
    }

    public static SBBResult closeOrder(String token, int orderId) {
        return apiRequest(Method.CLOSE_ORDER, params("token", token, "order_id", String.valueOf(orderId)), null);
    }

    public static SBBResult confirmDelivery(String token, int orderId) {
        return apiRequest(Method.CONFIRM_DELIVERY, params("token", token, "order_id", String.valueOf(orderId)), null);
    }

    /** 交易，result为交易号 */
    public static SBBResult createTrade(List<BasicNameValuePair> elements) {
        // Binds a SimpleReturnT whose getResult() carries that number.
        return apiRequest(Method.CREATE_TRADE, elements, object(SimpleReturnT.class));
    }

    /*********************************************************************************
     * 收藏
     ********************************************************************************/

    /** 收藏，result为收藏id */
    public static SBBResult collect(List<BasicNameValuePair> elements) {
        return apiRequest(Method.COLLECT, elements, object(SimpleReturnNum.class));
    }

    public static SBBResult cancelCollect(String token, String favIds) {
        // fav_ids is sent as the caller gives it; no data is bound.
        return apiRequest(Method.CANCEL_COLLECT, params("token", token, "fav_ids", favIds), null);
    }

    public static SBBResult getCollect(List<BasicNameValuePair> elements) {
        // Data is one CollectionsResp object.
        return apiRequest(Method.GET_COLLECT, elements, object(CollectionsResp.class));
    }

    public static SBBResult getCollectDomains(List<BasicNameValuePair> elements) {
        // Unlike getCollect, this binds a list, of CollectDomain.
        return apiRequest(Method.CANCEL_COLLECT_DOMAIN, elements, list(CollectDomain.class));
    }

    /*********************************************************************************
     * 门店、绑定、活动
     ********************************************************************************/

    public static SBBResult getCloserStore(List<BasicNameValuePair> elements) {
        // Caller-built pairs; data is one CloserStoreDomain object.
        return apiRequest(Method.GET_CLOSER_STORE, elements, object(CloserStoreDomain.class));
    }

    public static SBBResult getStoreInfo(int storeId) {
        // store_id is sent as a decimal string; data is one StoreInfo.
        return apiRequest(Method.GET_STORE_INFO, params("store_id", String.valueOf(storeId)), object(StoreInfo.class));
    }

    /** 与storeIds同序 */
    public static SBBResult getStoreInfos(String storeIds) {
        return apiRequest(Method.GET_STORE_INFOS, params("store_ids", storeIds), list(StoreInfo.class));
    }

    public static SBBResult getStoreInfoByUUID(String uuid) {
        // Looks a store up by uuid instead of store_id, with the same StoreInfo binding.
        return apiRequest(Method.GET_STORE_BY_UUID, params("uuid", uuid), object(StoreInfo.class));
    }

    public static SBBResult getStoreActivity(int storeId) {
        // Online activities come back as a list of StoreActivity, while getStoreOfflineActivity
        // binds one StoreOfflineActivityResp object.
        return apiRequest(Method.GET_STORE_ACTIVITY, params("store_id", String.valueOf(storeId)),
                list(StoreActivity.class));
    }

    public static SBBResult getStoreOfflineActivity(List<BasicNameValuePair> elements) {
        return apiRequest(Method.GET_STORE_OFFLINE_ACTIVITY, elements, object(StoreOfflineActivityResp.class));
    }

    /** token可为null（未登录） */
    public static SBBResult getStoreCount(String token, int storeId) {
        return apiRequest(Method.STORE_COUNT, params("token", token, "store_id", String.valueOf(storeId)),
                object(StoreCountInfo.class));
    }

    public static SBBResult getIsBindStore(String token) {
        // Sends only the token; data is one BindStoreInfo.
        return apiRequest(Method.IS_BIND_STORE, params("token", token), object(BindStoreInfo.class));
    }

    public static SBBResult bindStore(List<BasicNameValuePair> elements) {
        // bindStore and unbindStore take caller-built pairs and bind no data.
        return apiRequest(Method.BIND_STORE, elements, null);
    }

    public static SBBResult unbindStore(List<BasicNameValuePair> elements) {
        return apiRequest(Method.UNBIND_STORE, elements, null);
    }

    /*********************************************************************************
     * 兑换券
     ********************************************************************************/

    public static SBBResult getCouponMoneyList(List<BasicNameValuePair> elements) {
        // Caller-built pairs; data is one CouponMoneyResp object.
        return apiRequest(Method.GET_COUPON_MONEY, elements, object(CouponMoneyResp.class));
    }

    public static SBBResult getCouponList(List<BasicNameValuePair> elements) {
        return apiRequest(Method.GET_COUPON, elements, object(CouponResp.class));
    }

    public static SBBResult loadCoupons(List<BasicNameValuePair> elements) {
        // The pairs can come from GetStoreCouponsEntry.toBasicNameValueList(), which adds store_id
        // and type to the paging pairs; data is one StoreCouponsResp.
        return apiRequest(Method.LOAD_COUPONS, elements, object(StoreCouponsResp.class));
    }

    /** 领取兑换券；已领取过时code为ACCEPTED */
    public static SBBResult getStoreCoupon(List<BasicNameValuePair> elements) {
        // No data is bound, so the outcome shows only in getCode(): 200 for SUCCESS and 202 for
        // ACCEPTED. The pairs can come from UserGetStoreCouponEntry.
        return apiRequest(Method.USER_GET_COUPON, elements, null);
    }

    /** 用户在该门店已领取的兑换券id，逗号分隔 */
    public static SBBResult getUserGetCouponsId(int storeId, int memberId) {
        // Sends store_id then member_id; the id string sits in the SimpleReturnT result.
        return apiRequest(Method.GET_USER_COUPON_IDS, params("store_id", String.valueOf(storeId), "member_id",
                String.valueOf(memberId)), object(SimpleReturnT.class));
    }

    /*********************************************************************************
     * 图片
     ********************************************************************************/

    /** 上传头像到阿里云OSS，回调在主线程 */
    public static void uploadImage2AliYun(MemberFileUploadReq req, String localPath, SaveCallback callback) {
        // File.getName keeps only the part after the last separator, e.g. "/sdcard/a.jpg" gives
        // "a.jpg".
        String name = new java.io.File(localPath).getName();
        // The object key is avatar/, the current time in milliseconds, an underscore and the file
        // name, e.g. "avatar/123_a.jpg" at time 123. Repeated uploads of one file therefore get
        // distinct keys unless they fall in the same millisecond.
        OSSFile file = new OSSFile(new OSSBucket(BUCKET), "avatar/" + System.currentTimeMillis() + "_" + name);
        file.setUploadFilePath(localPath, "image/*");
        // Returns at once; the outcome reaches the caller only through callback.
        file.uploadInBackground(callback);
    }

    /** 加载图片，完成后callback.call(bitmap) */
    public static void getBitmapByImageLoader(ImageLoader loader, String url, final Callback callback) {
        // Only onLoadingComplete is overridden, so a failed or cancelled load never calls
        // callback.
        loader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.call(loadedImage);
            }
        });
    }

    /*********************************************************************************
     * 请求
     ********************************************************************************/

    private static List<BasicNameValuePair> params(String... namesAndValues) {
        // Reads the arguments as name, value pairs: params("a", "1", "b", "2") gives [a=1, b=2].
        // An odd count throws ArrayIndexOutOfBoundsException from the public method, outside
        // apiRequest's try block.
        List<BasicNameValuePair> elements = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            elements.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return elements;
    }

    /** data为对象时绑定为type */
    private static DataListener object(final Class<?> type) {
        // A new binder captures type for each call. The cast fails with ClassCastException if data
        // is not a JSON object, and apiRequest turns that into a network error result.
        return new DataListener() {
            @Override
            public void bind(SBBResult result, Object data) {
                result.setData(JSONParser.toObject((JSONObject) data, type));
            }
        };
    }

    /** data为数组时绑定为type的ArrayList */
    private static DataListener list(final Class<?> type) {
        // Same as object but for JSON arrays; an object in data makes the cast fail in the same
        // way.
        return new DataListener() {
            @Override
            public void bind(SBBResult result, Object data) {
                result.setData(JSONParser.toList((JSONArray) data, type));
            }
        };
    }

    /**
     * Returns an SBBResult for every exception it catches: a reply that is not JSON, has no code
     * field or has data of the wrong shape all end in one of the catch blocks.
     */
    private static SBBResult apiRequest(Method m, List<BasicNameValuePair> elements, DataListener listener) {
        SBBResult result;
        try {
            String resultString = api(m, elements);
            // A null body yields a code 0 result with the fixed message "result is null", not the
            // localized network error text.
            if (resultString == null) {
                result = SBBResult.error("result is null");
            } else {
                JSONObject json = new JSONObject(resultString);
                // getInt throws if code is missing, which sends the flow to the generic catch;
                // optString gives "" when message is absent.
                result = new SBBResult(json.getInt("code"), json.optString("message"));
                // Data is bound only when the call succeeded, data is present and not JSON null,
                // and a binder was given; otherwise setData is never called.
                if (result.isSuccess() && !json.isNull("data") && listener != null) {
                    listener.bind(result, json.get("data"));
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it must be caught before Exception;
            // this keeps timeouts distinguishable through isTimeout().
            result = SBBResult.timeout();
        } catch (Exception e) {
            e.printStackTrace();
            // All other failures, including JSON errors, share code 0 and the localized
            // network_error text.
            result = SBBResult.error(Global.getContext().getString(R.string.network_error));
        }
        return result;
    }

    private static String api(Method m, List<BasicNameValuePair> elements) throws IOException {
        // A null list becomes an empty one so request always gets a list, which lets callers pass
        // null when there are no parameters.
        if (elements == null) {
            elements = new ArrayList<BasicNameValuePair>();
        }
        // The URL is API_URL, the Method's group, a slash and its value: group "g" and value "v"
        // give API_URL + "g/v".
        return request(getHttpClient(), m.getMethod(), Config.API_URL + m.getGroup() + "/" + m.getValue(), elements);
    }

    /**
     * Binds the reply's data value into the result; object and list supply the two
     * implementations, and a null binder means data is ignored.
     */
    interface DataListener {
        void bind(SBBResult result, Object data);
    }
}
