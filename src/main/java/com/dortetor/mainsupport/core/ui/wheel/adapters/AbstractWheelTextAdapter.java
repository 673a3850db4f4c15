/*
 * Builds the rows of a wheel picker as text views: getItem and getEmptyItem reuse a recycled view
 * or create one through getView, then use getTextView to find the TextView that receives the text.
 * Subclasses supply getItemsCount and getItemText, and call notifyDataInvalidatedEvent to tell
 * every registered observer that the rows must be rebuilt. An item view is either a plain centered
 * TextView or is inflated from itemResourceId, with its text widget found by itemTextResourceId.
 */
package com.dortetor.mainsupport.core.ui.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文本滚轮适配器基类
 * 项目视图由布局资源生成(或默认的TextView), 文字来自getItemText
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 不使用布局资源, 项目视图为默认的TextView */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** 默认文字颜色 */
	private static final int DEFAULT_TEXT_COLOR = Color.DKGRAY;
	/** 默认文字大小(sp) */
	private static final int DEFAULT_TEXT_SIZE = 20;

	/**
	 * Kept so that getView can create the default TextView when no layout resource is given.
	 */
	protected Context context;
	protected LayoutInflater inflater;

	/** 项目布局资源 */
	protected int itemResourceId;
	/** 项目布局中文字控件的id, 0表示布局本身就是TextView */
	protected int itemTextResourceId;

	/** 观察者 */
	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	/**
	 * Pass TEXT_VIEW_ITEM_RESOURCE with a text id of 0 to get the default TextView; otherwise pass
	 * a layout and the id of its TextView, or 0 if the layout's root is itself a TextView.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 项目文字
	 * @param index 项目下标
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..getItemsCount()-1 yields no view at all, unlike getEmptyItem, which
		// yields a blank row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// When no TextView can be found, the view is returned with its old text, so a recycled
		// view would keep whatever it showed before.
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			textView.setText(getItemText(index));
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// 空项目为没有文字的项目视图
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			// Clearing the text matters because convertView may be a recycled row that still shows
			// an item's text.
			textView.setText(null);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registering the same observer twice adds it twice, so it is notified twice; unregister
		// removes only one occurrence.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * 通知观察者数据已失效
	 */
	protected void notifyDataInvalidatedEvent() {
		// Observers are called in registration order.
		for (DataSetObserver observer : datasetObservers) {
			observer.onInvalidated();
		}
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			TextView view = new TextView(context);
			view.setTextColor(DEFAULT_TEXT_COLOR);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
			view.setGravity(Gravity.CENTER);
			view.setLines(1);
			return view;
		}
		// Passing parent with attachToRoot false lets the root's layout params be built for the
		// parent without adding the view to it.
		return inflater.inflate(resource, parent, false);
	}

	private TextView getTextView(View view, int textResource) {
		// Text id 0 means the view itself must be the TextView; a non-TextView root with id 0 gets
		// null, so no text is ever set on it.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		if (textResource != 0) {
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}
}
