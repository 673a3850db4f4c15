/*
 * Builds the review form for one order line: token, order and line ids, score, content text and
 * the anonymous flag, appended after the parent Entry's pairs in that order. Every field is read
 * when toBasicNameValueList runs, so the setters have to be called first for their values to
 * appear.
 */
package com.calvono.shubaobao.entry;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 评价表单; order_item_id is the item id of the order line.
 */
public class EvaluateEntry extends Entry {
	private String token;
	private int order_id;
	private int order_item_id;
	/**
	 * No bounds are checked here; whatever int is set, such as 5, is sent as its decimal text.
	 */
	private int score;
	private String content;
	/**
	 * Sent as the text true or false, and false when never set.
	 */
	private boolean anonymous;

	/**
	 * The request reads the fields directly; every pair is always sent.
	 */
	@Override
	public ArrayList<BasicNameValuePair> toBasicNameValueList() {
		ArrayList<BasicNameValuePair> data = super.toBasicNameValueList();
		data.add(new BasicNameValuePair("token", token));
		data.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
		data.add(new BasicNameValuePair("order_item_id", String.valueOf(order_item_id)));
		data.add(new BasicNameValuePair("score", String.valueOf(score)));
		data.add(new BasicNameValuePair("content", content));
		data.add(new BasicNameValuePair("anonymous", String.valueOf(anonymous)));
		return data;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setOrder_item_id(int order_item_id) {
		this.order_item_id = order_item_id;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
}
