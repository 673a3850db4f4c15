/*
 * Keeps the paging state: page_no starts at 1 and page_size at 10, and both are always sent.
 * addPage or addPage_no steps to the next page.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 页面基类表单
 */
public class PageEntry extends Entry {

	private int page_no = 1;
	private int page_size = 10;
	/**
	 * busy is kept on the object only: it is not sent in the list, and clear leaves it unchanged.
	 */
	private boolean busy = false;

	public void addPage() {
		this.page_no++;
	}

	/**
	 * For example, page_no 3 and page_size 20 become 1 and 10.
	 */
	public void clear() {
		this.page_no = 1;
		this.page_size = 10;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public int getPage_no() {
		return page_no;
	}

	public void addPage_no() {
		this.page_no++;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("page_no", String.valueOf(getPage_no())));
		data.add(new BasicNameValuePair("page_size", String.valueOf(getPage_size())));
		return data;
	}
}
