/*
 * Helpers for screen metrics, margins and sizes, custom dialogs, and list or grid heights. Screen
 * values come from the application context's display metrics through getDisplayMetrics. Dialogs
 * are configured through the Builder, which holds the layout, optional size, cancelable flag and
 * gravity; showCustomDialog applies them to the window before showing. fixListViewHeight and
 * fixGridViewHeight measure adapter items and set a fixed height, so the view can show every item
 * without scrolling on its own.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortetor.mainsupport.core.android.GlobalApp;

/**
 * View工具
 */
public class ViewUtil {

	private static DisplayMetrics getDisplayMetrics() {
		return GlobalApp.getContext().getResources().getDisplayMetrics();
	}

	public static int applyDimension(int unit, float value) {
		// The result is truncated toward zero: 10 dp at density 1.5 gives 15 px, while 1.5 dp
		// gives 2.25 and so 2 px.
		return (int) TypedValue.applyDimension(unit, value, getDisplayMetrics());
	}

	public static void setViewMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Views whose params are not margin params, or are null, are left unchanged.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
			// Setting the params again makes the view lay itself out with the new margins.
			view.setLayoutParams(params);
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		// The system dimension is used first; the visible frame's top is used only when that
		// resource is missing.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			return activity.getResources().getDimensionPixelSize(id);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/**
	 * @return [宽, 高]
	 */
	public static int[] getScreenSize() {
		return new int[] { getScreenWidth(), getScreenHeight() };
	}

	public static void showCustomDialog(Dialog dialog, int layout) {
		showCustomDialog(dialog, new Builder().setLayout(layout));
	}

	public static void showCustomDialog(Dialog dialog, int layout, boolean cancelable) {
		showCustomDialog(dialog, new Builder().setLayout(layout).setCancelable(cancelable));
	}

	/**
	 * windowType不使用（悬浮窗类型需要SYSTEM_ALERT_WINDOW权限）
	 */
	public static void showCustomDialog(Dialog dialog, int layout, boolean cancelable, int windowType) {
		// cancelable is passed on, but windowType is not.
		showCustomDialog(dialog, layout, cancelable);
	}

	/**
	 * 无标题、透明背景，按builder设置布局、大小、位置后显示
	 */
	public static void showCustomDialog(Dialog dialog, Builder builder) {
		// The title feature has to be requested before setContentView adds content to the window.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(builder.layout);
		dialog.setCancelable(builder.cancelable);
		WindowManager.LayoutParams p = window.getAttributes();
		// 默认宽度为屏幕宽度的85%
		p.width = builder.dialogWidth != null ? builder.dialogWidth : (int) (getScreenWidth() * 0.85);
		// Without a stored height, the window keeps its current height.
		if (builder.dialogHeight != null)
			p.height = builder.dialogHeight;
		p.gravity = builder.gravity;
		window.setAttributes(p);
		dialog.show();
	}

	/**
	 * 对话框参数
	 */
	public static class Builder {
		private int layout;
		/**
		 * A null width or height means "not set", so showCustomDialog falls back to its defaults.
		 */
		private Integer dialogWidth;
		private Integer dialogHeight;
		/**
		 * Dialogs can be cancelled unless this is set to false.
		 */
		private boolean cancelable = true;
		private int gravity = Gravity.CENTER;

		public Builder setLayout(int layout) {
			this.layout = layout;
			return this;
		}

		public Builder setDialogWidth(int dialogWidth) {
			this.dialogWidth = dialogWidth;
			return this;
		}

		public Builder setDialogHeight(int dialogHeight) {
			this.dialogHeight = dialogHeight;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}
	}

	/**
	 * 按全部行的高度设置ListView高度（用于ScrollView中）
	 */
	public static void fixListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Items are measured up to the list's current width, or with no width limit before the
		// list has been laid out and its width is still 0.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST
				: View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row gets a fresh view from the adapter, since no recycled view is passed.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 100 px with 2 px dividers and no padding give 304 px; an empty
		// adapter gives just the padding.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 按行数设置GridView高度（用于ScrollView中），每行高度取该行第一项；没有项时不改高度
	 */
	public static void fixGridViewHeight(GridView gridView, float numColumns, int spacing) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return;
		// The column count is truncated to a whole number and is at least 1.
		int columns = Math.max((int) numColumns, 1);
		// Rounding up counts a partly filled last row, so 7 items in 3 columns make 3 rows.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int width = gridView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(gridView.getWidth() / columns,
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int row = 0; row < rows; row++) {
			// Only the first item of each row is measured, and that item's height stands for the
			// whole row.
			View item = adapter.getView(row * columns, null, gridView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// spacing is added once between each pair of rows, never after the last row.
		params.height = height + spacing * Math.max(rows - 1, 0) + gridView.getPaddingTop()
				+ gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	/**
	 * 设置按下、选中状态（含子View），选择器据此显示高亮
	 */
	public static void viewHighlighted(View view, boolean pressed, boolean highlighted) {
		view.setPressed(pressed);
		view.setSelected(highlighted);
	}

	public static void resizeView(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view with no params yet gets plain ViewGroup.LayoutParams of the given size.
		if (params == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		} else {
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
