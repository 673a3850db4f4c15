/*
 * Shows a small draggable image in a system window above other apps and calls a callback when it
 * is tapped. It also adds or removes any caller-supplied view as a centered overlay that ignores
 * touches. createView measures the screen and places the image at a position saved in the
 * "position" preferences. Its touch listener moves the window and saves the new position. Finally
 * it starts a Handler loop that, every 500 ms, attaches the image only while a home-screen
 * launcher is the top task. createView uses the image view that only the three-argument
 * constructor builds, and it must run before removeView because it sets the window manager that
 * removeView uses.
 */
package com.dortetor.mainsupport.core.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.Callback;

import java.util.ArrayList;
import java.util.List;

public final class FloatView {

	// 定义浮动窗口布局
	private WindowManager wm = null;
	/**
	 * Shared by createView, the drag listener and the polling handler, so the handler re-attaches
	 * the image at its last dragged position; createFixView replaces it.
	 */
	private WindowManager.LayoutParams params = null;

	// 定义浮动窗口视图
	private ImageView imageView = null;

	private Context context;
	Callback callback;

	// 设置浮动窗口显示状态
	private boolean isShow = true;

	public FloatView(Context context) {
		this.context = context;
	}

	public FloatView(Context context, Callback callback, int resId) {
		this.context = context;
		this.callback = callback;

		// 定义浮动窗口视图
		imageView = new ImageView(context);
		imageView.setImageResource(resId);
	}

	// 创建浮动窗口
	public void createView() {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 取屏幕宽度
		screenHeight = dm.heightPixels; // 取屏幕高度

		// TYPE_PHONE puts the image in a system-level window, so it floats above other
		// applications' windows.
		params.type = LayoutParams.TYPE_PHONE; // 系统窗口类型,重要
		params.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the windows behind it.
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
		params.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

		// 以屏幕左上角为原点，设置x、y初始值
		SharedPreferences data = context.getSharedPreferences("position", Context.MODE_PRIVATE);
		// The defaults are integer-divided before widening to float; on a 1080x1920 screen the
		// first placement is x=540, y=640.
		params.x = (int) data.getFloat("positionX", screenWidth / 2);
		params.y = (int) data.getFloat("positionY", screenHeight / 3);

		// 设置悬浮窗口长宽数据
		params.width = params.height = screenWidth / 10;

		wm.addView(imageView, params);
		// The image was just attached, so the polling handler starts from the shown state and
		// removes the image if the launcher is not on top.
		isShow = true;

		/*
		 * 拖动
		 */
		imageView.setOnTouchListener(new OnTouchListener() {
			// 标记按下的坐标
			int lastx, lasty;
			// 标记按下时窗口的位置
			int paramx, paramy;
			// 当前触摸的原始坐标
			private float x, y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX(); // 获取x坐标
				y = event.getRawY(); // 获取y坐标

				switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					// 记录按下的原始坐标
					lastx = (int) event.getRawX();
					lasty = (int) event.getRawY();
					// 记录按下时窗口的位置
					paramx = params.x;
					paramy = params.y;
					break;
				// 抬起
				case MotionEvent.ACTION_UP:
					// 判断起始和结束的x轴和y轴的距离的差值
					if (Math.abs(lastx - x) < 10 && Math.abs(lasty - y) < 10) {
						// 浮动窗口的点击
						if (callback != null) {
							callback.call();
						}
					}
					break;
				// 移动
				case MotionEvent.ACTION_MOVE:
					// Offsets are measured from the press point, not from the previous move, so
					// they are added to the window position saved at ACTION_DOWN and small
					// rounding errors do not accumulate.
					int dx = (int) event.getRawX() - lastx; // 与第一次的值差值
					int dy = (int) event.getRawY() - lasty;
					// 改变起点
					params.x = paramx + dx;
					params.y = paramy + dy;
					wm.updateViewLayout(imageView, params);
					// The position is written on every move, so the next createView restores it
					// even if the view is never released cleanly.
					data.edit().putFloat("positionX", params.x)
							.putFloat("positionY", params.y).commit();
					break;
				}
				return true;
			}
		});

		// 循环获得栈顶显示程序
		myHandler.sendEmptyMessage(0);
	}

	// 关闭浮动窗口
	public void removeView() {
		// 清除队列中所有消息
		myHandler.removeMessages(0);

		try {
			// The poll may already have detached the image; the exception from removing a detached
			// view is caught and printed.
			wm.removeView(imageView);
			System.out.println("removeView");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int screenWidth;
	int screenHeight;

	// 创建固定显示的视图
	public void createFixView(WindowManager wm, View view) {
		// Uses the window manager passed in, not the field, and overwrites the params that the
		// floating image shares.
		params = new WindowManager.LayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 取屏幕宽度
		screenHeight = dm.heightPixels; // 取屏幕高度

		// The overlay type together with FLAG_NOT_TOUCHABLE draws the view over everything while
		// all touches pass through to windows below.
		params.type = LayoutParams.TYPE_SYSTEM_OVERLAY; // 系统覆盖层类型,重要
		params.format = PixelFormat.RGBA_8888;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点,不接收触摸
		params.gravity = Gravity.CENTER; // 调整悬浮窗口至居中

		wm.addView(view, params);

	}

	public void removeView(WindowManager wm, View view) {
		try {
			wm.removeView(view);
			System.out.println("removeView");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得系统默认桌面列表
	List<String> getHomesApp() {
		// Collects the package of every activity that answers a MAIN intent in the HOME category,
		// so each installed launcher is listed.
		List<String> lists = new ArrayList<String>();

		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		// 属性
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// 通过查询，获得所有ResolveInfo对象.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// 循环遍历ResolveInfo对象
		for (ResolveInfo resolveInfo : resolveInfos) {
			lists.add(resolveInfo.activityInfo.packageName);
		}
		return lists;
	}

	// 是否为系统桌面
	boolean isHomeApp() {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		// Reads the package of the top activity of the most recent running task and compares it
		// against the launcher packages.
		String topName = activityManager.getRunningTasks(1).get(0).topActivity
				.getPackageName();
		List<String> homesAppList = getHomesApp();
		if (homesAppList.contains(topName)) {
			return true;
		}
		return false;
	}

	// 循环检测
	Handler myHandler = new Handler() {
		// isShow is set true where createView attaches the view. Flipping it only on add or
		// remove keeps the view from being added twice.
		public void handleMessage(Message msg) {
			// 把桌面时来加载按钮，不是桌面时去掉这个按钮
			if (isHomeApp()) {
				if (!isShow) {
					wm.addView(imageView, params);
					isShow = !isShow;
				}
			} else {
				if (isShow) {
					try {
						wm.removeView(imageView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isShow = !isShow;
				}
			}
			// 延迟循环
			sendEmptyMessageDelayed(0, 500);
		};
	};

}
