package com.dortetor.mainsupport.core.ui.wheel.adapters;

import android.content.Context;

/**
 * 简单数据的滚轮视图适配器
 * 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items  项目集合
	private T items[];
	 
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
    public ArrayWheelAdapter(Context context, T items[]) {
    	super(context);
    	this.items = items;
    }

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 * @param itemResourceId the item layout resource id
	 * @param itemTextResourceId the item text view resource id
	 */
    public ArrayWheelAdapter(Context context, T items[], int itemResourceId, int itemTextResourceId) {
    	super(context, itemResourceId, itemTextResourceId);
    	this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes return null instead of throwing; a null element still fails on
        // toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are returned as they are, so any styling they carry is kept.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * 更新项目集合并通知数据失效
	 * @param items the items
	 */
	public void setItems(T items[]) {
		// Listeners are notified after the array is replaced, so they read the new items.
		this.items = items;
		notifyDataInvalidatedEvent();
	}
    
}
