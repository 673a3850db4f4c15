/*
 * Result of a store product search, pairing a StoreProductItems collection with PageInfo paging
 * data as two plain settable fields. It extends DomainObject and is marked with the Json
 * interface.
 */
package com.calvono.shubaobao.domain;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.net.json.Json;
import com.calvono.shubaobao.domain.no.StoreProductItems;

public class StoreSearchProduct extends DomainObject implements Json{


	private StoreProductItems sale_items;
	private PageInfo page;

	public StoreProductItems getSale_items() {
		return sale_items;
	}

	public void setSale_items(StoreProductItems sale_items) {
		this.sale_items = sale_items;
	}

	public PageInfo getPage() {
		return page;
	}

	public void setPage(PageInfo page) {
		this.page = page;
	}

	

	
}
