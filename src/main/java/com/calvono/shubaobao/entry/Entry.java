/*
 * Base of the request forms: toBasicNameValueList returns a new empty list that subclasses extend
 * through super.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Entry {
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		return new ArrayList<BasicNameValuePair>();
	}

	/**
	 * Joins the pairs as "name=value" separated by ";".
	 * 
	 * @param data
	 * @return
	 */
	protected String toEntryString(List<BasicNameValuePair> data) {
		StringBuffer outBf = new StringBuffer();
		for (BasicNameValuePair dataItem : data) {
			outBf.append(dataItem.getName()).append("=")
					.append(dataItem.getValue()).append(";");
		}
		// Drops the trailing ";", so name=a and id=2 give "name=a;id=2". An empty list leaves the
		// buffer empty, and substring(0, -1) then throws StringIndexOutOfBoundsException.
		return outBf.substring(0, outBf.length() - 1);
	}
}
