/*
 * Groups one store's cart products with store-level checkout data: the delivery method and text,
 * the delivery fee, a selection flag, whether a coupon is needed, and the store's coupon.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.calvono.shubaobao.domain.enumdomain.DeliveryMethod;

import java.util.List;

public class WrapStoreProduct extends DomainObject{

	private DeliveryMethod deliveryMethod;
	private int storeId;
	private String storeName;
	private boolean selected;
	/**
	 * Stored by reference: the setter assigns the given list and the getter returns that same
	 * list. It is null until set.
	 */
	private List<CartProduct> mProductList;
	/**
	 * Backing field for both the setDelivery/getDelivery pair and the
	 * setDeliverySupport/getDeliverySupport pair.
	 */
	private String delivery;
	private double deliveryFee;
	private boolean needCoupon;
	
	/**
	 * Created up front so getStoreCoupon returns an object rather than null until setStoreCoupon
	 * replaces it.
	 */
	private CouponMoney storeCoupon=new CouponMoney();
		
	
	
	public CouponMoney getStoreCoupon() {
		return storeCoupon;
	}
	public void setStoreCoupon(CouponMoney storeCoupon) {
		this.storeCoupon = storeCoupon;
	}
	public boolean isNeedCoupon() {
		return needCoupon;
	}
	public void setNeedCoupon(boolean needCoupon) {
		this.needCoupon = needCoupon;
	}
	public double getDeliveryFee() {
		return deliveryFee;
	}
	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public DeliveryMethod getDeliveryMethod() {
		return deliveryMethod;
	}
	public void setDeliveryMethod(DeliveryMethod deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public List<CartProduct> getmProductList() {
		return mProductList;
	}
	public void setmProductList(List<CartProduct> mProductList) {
		this.mProductList = mProductList;
	}
	
	/**
	 * Writes the same field as setDelivery, so the two setters can be used interchangeably.
	 */
	public void setDeliverySupport(String delivery) {
		this.delivery = delivery;
	}
	
	public String getDeliverySupport() {
		return delivery;
	}

	
	
	
}
