/*
 * Each constant pairs a group path, such as "orders" or "items/detail", with an action name and
 * the HTTP verb string "GET" or "POST". The action is held in a mutable field, while group and
 * verb are fixed. format_json and format_xml hold the ".json" and ".xml" suffix strings.
 */
package com.calvono.shubaobao.net;

/**
 * 接口
 *
 */
public enum Method {
    BRANDS("brands", "get_all", "GET"),
    /**
     * Several constants share a group and differ only in action, as BRAND, CLASSIFY and
     * PRODUCT_PROP all use "itemcats".
     */
    BRAND("itemcats", "brands", "GET"),// 品牌列表
    LOGIN("members", "login", "POST"),// 登录
    UPLOAD_FILE("files", "upload", "POST"),// 上传文件
    CLASSIFY("itemcats", "get_by_parentid", "GET"),// 获取分类

    /**
     * Group strings may contain a slash, as "items/web" does, so a group is not always a single
     * word.
     */
    SEARCH("items/web", "search", "GET"),// 首页搜索
    ADD_VIEW_HISTORY("items", "add_recent_view", "POST"),// 添加浏览历史
    RECOMMEND("items", "get_favorite", "GET"),//标准品货架
    GET_STANDARD_PRODUCT("items/standard", "get_by_itemcat", "GET"),//标准品货架商品
    GET_INDEX_AD("comm/advertisements", "get_by_location","GET"),//获取首页的滚动广告
    CHECK_BIND("weixin/account", "is_binding_account","GET"),//检查是否绑定
    BIND_THIRD("weixin/account", "binding_account","POST"),//绑定第三方
    THIRD_LOGIN("members/login", "third","POST"),//第三方登录
    GET_VERIFY_SMS("sms/verify_code", "send","GET"),//短信验证码
    CHECK_VERIFY("sms/verify_code", "check","POST"),//短信<验证码验证>


    RESET_PASSWORD("members", "update_pwd_by_mobile","POST"),//<找回密码>

    GET_CLOSER_STORE("stores", "get_by_gps","GET"),//获取距离最近的店铺

    PRICE_ZONE("items", "get_price_range","GET"),// 价格区间


    PRODUCT_PROP("itemcats", "props","GET"),// 搜索时获取商品的属性名字

    SEARCH_PARAMS("items", "get_search_itemcat","GET"),// 获取搜索的参数


    ADDRESS_GET("addresses", "all","GET"),// 获取地址

    GET_AREA("areas", "get_by_parentid","GET"),// 获取区域


    ADD_ADDRESS("addresses", "add_or_update","POST"),// 添加地址


    /**
     * The verb is stored per constant, and removals such as DELETE_ADDRESS, DELETE_CART and
     * CANCEL_COLLECT carry "GET" rather than "POST".
     */
    DELETE_ADDRESS("addresses", "delete","GET"),// 删除地址

    COLLECT("favorites", "add","POST"),// 收藏


    GET_STORE_INFO("stores", "get_info_by_id","GET"),// 店铺信息


    GET_STORE_ACTIVITY("activities", "get_published","GET"),// 店铺活动信息

    GET_PRODUCT_DISCUSS("comments", "get_item_comments", "GET"),// 获取评论

    ADD_CART("shopcart/items", "add", "POST"),// 添加商品到购物车

    GET_CART("shopcart", "items", "GET"),// 获取购物车


    DELETE_CART("shopcart/items", "delete", "GET"),// 删除购物车商品



    GET_STORE_WITH_PRODUCT("storeitem", "get_proxy_stores","GET"),//获取有该商品的所有门店

    /**
     * GET_PRODUCT_BY_ID and GET_PRODUCT_BY_ID_WEB share the group "items/detail" and differ only
     * in action, "mobile" versus "web".
     */
    GET_PRODUCT_BY_ID("items/detail","mobile","GET"),//门店接口详情接口

    GET_PRODUCT_BY_ID_WEB("items/detail","web","GET"),//门店接口详情HTML接口

    PRODUCT_ACTIVITY("items", "activity","GET"),//商品是否参加活动

    GET_COLLECT("favorites","page","GET"),//获取收藏列表



    CANCEL_COLLECT("favorites", "delete", "GET"),// 取消收藏


    REGISTER("members", "register", "POST"),//注册


    CREATE_ORDER("orders", "create", "POST"),//创建订单

    GE_ORDER("orders", "get_member_orders", "GET"),//获取订单
    GET_OVER_PROVINCE("ip", "provinces", "GET"),// 境外省份
    GET_OVER_CITY("ip", "cities", "GET"),//境外城市
    GET_OVER_AREA("ip", "countries", "GET"),//境外区县
    EDIT_PASSWORD("members", "update_pwd", "POST"),// 修改密码
    CANCEL_ORDER("orders", "cancel", "GET"),// 取消订单
    ACTIVITY_PRODUCTS("activities", "get_items_by_order","GET"),// 活动商品列表
    EVALUATE("comments", "add", "POST"),// 评论
    CLOSE_ORDER("orders", "close", "GET"),// 关闭订单
    ORDER_DETAIL("orders", "get_by_member_and_orderid","GET"),// 获取订单详情
    CONFIRM_DELIVERY("orders", "receive_goods","GET"),// 确认收货
    GET_STORE_BY_UUID("weixin/qr", "get_store_by_uuid","GET"),// 通过UUID获取门店

    BIND_STORE("weixin/qr", "save_store_member", "POST"),// 绑定门店
    STORE_SEARCH("items/store", "search", "GET"),// 门店搜索


    STORE_COUNT("stores", "message_count","GET"),// 显示通知的中的门店数量


    IS_BIND_STORE("weixin/qr", "get_store_member","GET"),// 获取绑定门店

    UNBIND_STORE("weixin/qr", "cancel_store_member","GET"),// 取消绑定门店

    CANCEL_COLLECT_DOMAIN("favorites", "getfavs","GET"),//获取收藏列表的domain接口

    CREATE_TRADE("trade", "create","POST"),//交易


    QUERY_PRICE("items", "query_price","GET"),//商品购买优惠后的价格

    GET_COUPON_MONEY("store_cash_coupon", "query","GET"),//获取兑换券抵扣的金额

    UPDATE_USER_INFO("members", "add_member_info","POST"),//更新用户资料

    GET_STORE_INFOS("stores", "get_info_by_ids","GET"),//获取店铺信息

    GET_COUPON("store_coupon","get_store_coupon_record","GET"),//门店兑换券获取接口

    LOAD_COUPONS("store_coupon", "query","GET"),//用户优惠券列表

    USER_GET_COUPON("store_coupon","member_receive_coupon","GET"),//门店兑换券获取接口

    GET_STORE_OFFLINE_ACTIVITY("store_offline_activity","query","GET"),//店铺活动

    GET_SKU_DETAIL("item_sku/sale_item","open_sku","GET"),//获取SKU详情

    GET_USER_COUPON_IDS("store_coupon","get_member_receive_ids","GET");//获取用户已领取的优惠券ID集合

    private final String group;

    /**
     * Holds the HTTP verb, which is "GET" or "POST" in every constant above.
     */
    private final String method;

    /**
     * The only non-final field: it holds the action name and can be replaced through setValue.
     */
    private String value;

    public static final String format_json = ".json";
    public static final String format_xml = ".xml";

    /**
     * Parameter order is group, action, verb, but the action goes into value and the verb into
     * method, so field names don't match parameter names.
     */
    Method(String group, String action, String method) {
        this.group = group;
        this.value = action;
        this.method = method;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        // Enum constants are single shared instances, so setValue changes the action for every
        // user of that constant for the rest of the process.
        this.value = value;
    }

    public String getName() {
        // Returns the constant's identifier, such as "GET_CART", not its group or action.
        return this.name();
    }
}
