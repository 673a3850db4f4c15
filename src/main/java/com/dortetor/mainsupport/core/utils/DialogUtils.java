/*
 * Static helpers for loading indicators: a shared loading Dialog built by the load overloads, a
 * spinning float view attached through a WindowManager, and sizing and showing for dialogs the
 * caller owns. Every load overload ends in the four-argument load. The static fields dialog,
 * floatView and mFloatRoot carry state between calls, so load and unloadDialog act on the same
 * Dialog and hideLoadingFloat removes what loadLoadingFloat last attached.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.ui.FloatView;

public class DialogUtils {
    static DialogUtils mApp;
    static Dialog dialog;

    /**
     * 全局对话框
     */
    private PopupWindow mPopup;
    /**
     * Shared with hideLoadingFloat, which removes mFloatRoot through this float view.
     */
    private static FloatView floatView;
    private static View mFloatRoot;

    private static String tag = DialogUtils.class.getSimpleName();

    public DialogUtils() {
        mApp = this;
    }

    /**
     * 显示悬浮加载框
     */
    public static FloatView loadLoadingFloat(WindowManager windowManager) {
        // A float view still attached is removed before the stored root and float view are
        // replaced. Calling hide before any load throws NullPointerException on floatView.
        if (mFloatRoot != null && mFloatRoot.getParent() != null) hideLoadingFloat(windowManager);
        mFloatRoot = View.inflate(GlobalApp.getContext(),
                R.layout.custom_loading_layout, null);
        ImageView imageView = (ImageView) mFloatRoot
                .findViewById(R.id.loading_img);
        imageView.startAnimation(AnimationUtils.loadAnimation(
                GlobalApp.getContext(), R.anim.rotate360));

        // A new FloatView is made on each call and given the inflated root and the caller's window
        // manager.
        floatView = new FloatView(GlobalApp.getContext());
        floatView.createFixView(windowManager, mFloatRoot);
        return floatView;
    }

    public static void hideLoadingFloat(WindowManager windowManager) {
        floatView.removeView(windowManager, mFloatRoot);
    }

    public static void load(Context context) {
        // A null message keeps the layout's own text; the dialog is cancelable and uses the
        // default image.
        load(context, null);
    }

    /**
     * 加载对话框
     * @param mContext
     * @param message
     */
    public static void load(Context mContext, int message) {
        // Resolves the string resource before delegating.
        load(mContext, mContext.getResources().getString(message));
    }

    /**
     * 加载对话框
     * @param mContext
     * @param message
     */
    public static void load(Context mContext, String message) {
        load(mContext, message, null, true);
    }

    /**
     * 加载对话框
     * @param mContext
     * @param message
     * @param cancelable 是否可以取消
     */
    public static void load(Context mContext, String message,
                            Integer loadingResId, boolean cancelable) {
        RelativeLayout view = (RelativeLayout) View.inflate(mContext,
                R.layout.dialog_layout, null);

        // A showing dialog is dismissed and the same Dialog object reused, keeping its original
        // context; a missing or hidden one is replaced by a new Dialog on mContext.
        if(dialog != null && dialog.isShowing()) {
            unloadDialog();
        } else {
            dialog = new Dialog(mContext, R.style.myDialog);
        }

        dialog.setContentView(view);


        // An empty or null message leaves loading_text as inflated, and a null loadingResId
        // likewise keeps the layout's image.
        if (!StringUtils.isEmpty(message)) {
            TextView tv = (TextView) view.findViewById(R.id.loading_text);
            tv.setText(message);
        }
        ImageView loading = (ImageView) view.findViewById(R.id.loading_img);
        if (loadingResId != null) {
            loading.setImageResource(loadingResId);
        }
        // 动画效果
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);
        // Overrides the duration from the animation resource with 1500 ms.
        anim.setDuration(1500);
        loading.startAnimation(anim);

        dialog.show();

        // 设置居中
        Window w = dialog.getWindow();
        WindowManager.LayoutParams wp = w.getAttributes();
        wp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        // UNSPECIFIED specs measure the layout at its natural size, and the window width and
        // height are then set to exactly that size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        wp.width = view.getMeasuredWidth();
        wp.height = view.getMeasuredHeight();
        w.setAttributes(wp);

        dialog.setCancelable(cancelable);

        Log.d(tag, "打开对话框" + dialog);
    }

    /**
     * 关闭对话框
     */
    public static void unloadDialog() {
        // Dismisses but keeps the reference, so the next load finds a dialog that is not showing
        // and builds a new one.
        if (dialog != null) {
            dialog.dismiss();
            Log.d(tag, "关闭对话框" + dialog);
        }
    }

    public static void showCustomDialog(Dialog dialog, int layout) {
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager w = dialog.getWindow().getWindowManager();
        Display d = w.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 85% of the default display width, truncated, so 1080 becomes 918; the height
        // keeps the window's existing value.
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    public static void hideDialog(Dialog dialog) {
        // Does nothing on null and dismisses only a dialog that is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
