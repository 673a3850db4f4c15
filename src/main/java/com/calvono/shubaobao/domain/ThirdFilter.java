/*
 * Holds one filter selection: its FilterAttributes kind, the chosen label, and the price range,
 * brand id and props values a filter may carry. The fields are set independently, and nothing ties
 * which ones apply to filterType or checks that min_price is at most max_price.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.calvono.shubaobao.domain.enumdomain.FilterAttributes;

public class ThirdFilter extends DomainObject{

	private FilterAttributes filterType;
	private String choose;	
	
	/**
	 * Both price bounds default to 0 when not set, so a range of 0 to 0 looks the same as no
	 * range.
	 */
	private int min_price;
	
	private int max_price;
	
	private int brand_id;
	
	private String props;

	public FilterAttributes getFilterType() {
		return filterType;
	}

	public void setFilterType(FilterAttributes filterType) {
		this.filterType = filterType;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}

	public int getMin_price() {
		return min_price;
	}

	public void setMin_price(int min_price) {
		this.min_price = min_price;
	}

	public int getMax_price() {
		return max_price;
	}

	public void setMax_price(int max_price) {
		this.max_price = max_price;
	}

	public int getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}
	
	

	
}
