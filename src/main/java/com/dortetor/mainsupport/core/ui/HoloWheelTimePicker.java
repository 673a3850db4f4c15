/*
 * Compound time picker that inflates a layout with an hour wheel (0–23) and a cyclic, zero-padded
 * minute wheel (0–59), both starting at the current time. Value changes reach the optional
 * OnTimeChangeListener through printTime. Changes made while a wheel is scrolling are suppressed
 * by timeScrolled and reported once when scrolling finishes. Tapping an item animates the wheel to
 * it. Because both adapters start at 0, each wheel's item index is the hour or minute value
 * itself.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.ui.wheel.OnWheelChangedListener;
import com.dortetor.mainsupport.core.ui.wheel.OnWheelClickedListener;
import com.dortetor.mainsupport.core.ui.wheel.OnWheelScrollListener;
import com.dortetor.mainsupport.core.ui.wheel.WheelView;
import com.dortetor.mainsupport.core.ui.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 
 * 转盘式的时间选择器
 * 
 * 
 */
public class HoloWheelTimePicker extends LinearLayout {
	public interface OnTimeChangeListener {
		void onTimeChanged(int hours, int min);
	}

	/** 显示小时 */
	private WheelView hours;
	/** 显示分钟 */
	private WheelView mins;

	private boolean timeChanged = false;
	/**
	 * Set between a wheel's scroll start and scroll finish; while it is true, wheelListener stays
	 * silent, so a fling across many values yields one report.
	 */
	private boolean timeScrolled = false;

	private OnTimeChangeListener mTimeChangeListener;

	/**
	 * 监听时间选择的改变
	 */
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reports only changes that happen outside a scroll; changes during a scroll are
			// reported by onScrollingFinished instead.
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
				printTime();
			}
		}
	};

	/**
	 * 监听点击
	 */
	private OnWheelClickedListener click = new OnWheelClickedListener() {

		public void onItemClicked(WheelView wheel, int itemIndex) {
			// The second argument animates the wheel toward the tapped item instead of jumping to
			// it.
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	/**
	 * 监听滚动
	 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			// Clears the scroll flag and reports the final hour and minute once.
			timeScrolled = false;
			timeChanged = true;
			timeChanged = false;
			printTime();
		};
	};

	public HoloWheelTimePicker(Context context) {
		super(context);
		init(context);
	}

	public HoloWheelTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化时间选择控件
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Inflating with this as root attaches the layout's children to this picker and returns
		// the picker itself, which is why the cast to LinearLayout holds.
		LinearLayout view = (LinearLayout) View.inflate(context,
				R.layout.holo_wheel_time_picker, this);

		// 初始化时间选择器
		hours = (WheelView) view.findViewById(R.id.hour);
		hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23));

		mins = (WheelView) view.findViewById(R.id.minute);
		// "%02d" shows 5 as "05"; only the minute wheel is cyclic, so it wraps from 59 to 00 while
		// hours stop at 0 and 23.
		mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		mins.setCyclic(true);

		// 设置风格
		toHoloWheel(context, hours, mins);

		// 设置当前时间
		Calendar c = Calendar.getInstance();

		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);

		// The current time is set before wheelListener is registered, so this initial positioning
		// is not reported to the listener.
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);

		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");

		// 添加时间改变的监听
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		// 添加点击事件
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		// 添加滚动事件
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
	}

	/**
	 * 设置wheel风格
	 * 
	 * @param context
	 * @param wheels
	 */
	private void toHoloWheel(Context context, WheelView... wheels) {
		// Gives every wheel the same holo background and foreground, and makes all three shadow
		// colors transparent.
		Resources res = context.getResources();

		for (WheelView wheel : wheels) {
			wheel.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel.setWheelForeground(R.drawable.wheel_val_holo);

			wheel.setShadowColor(res.getColor(R.color.transparent),
					res.getColor(R.color.transparent),
					res.getColor(R.color.transparent));
		}

	}

	/**
	 * 设置时间改变的监听
	 * 
	 * @param listener
	 */
	public void setTimeChangeListener(OnTimeChangeListener listener) {
		this.mTimeChangeListener = listener;
	}

	/**
	 * 输出时间
	 */
	private void printTime() {
		// The listener is optional; the time is always printed to standard output.
		if (mTimeChangeListener != null) {
			mTimeChangeListener.onTimeChanged(hours.getCurrentItem(),
					mins.getCurrentItem());
		}
		System.out.println("onWheelChangedListener======>"
				+ hours.getCurrentItem() + ":" + mins.getCurrentItem());
	}

	/**
	 * 获取小时
	 */
	public int getHour() {
		// With an adapter starting at 0, the index is the hour, e.g. item 9 returns 9.
		return hours.getCurrentItem();
	}

	/**
	 * 获取分钟
	 */
	public int getMinute() {
		return mins.getCurrentItem();
	}

	/**
	 * Adds an empty changing listener for the wheel
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

}
