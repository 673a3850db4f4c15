/*
 * Adds a bounce to ScrollView on downward drags: while the scroll sits at its top or bottom, the
 * first child is laid out lower by the damped drag distance, and on release it slides back.
 * onFinishInflate captures that child, and onTouchEvent passes each event to commonTouchEvent
 * before the normal scroll handling. mRect holds the child's original bounds from the first shift
 * until backUp, which restores them and clears the drag state.
 */
package com.dortetor.mainsupport.core.ui.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.utils.ViewUtil;

/**
 * 滚动布局View
 */
public class DoScrollView extends ScrollView {

    private String tag = getClass().getSimpleName();

    // 主布局
    private View mChild;

    // 默认的Y轴
    private static final float DEFAULT_Y = 0F;
    // 拖动阻尼系数
    private float ratio = 1.5F;

    private Context mContext;

    private float xDistance, yDistance, xLast, yLast;
    /**
     * oldY is the last processed touch Y; the value 0 doubles as the unset marker that isDefaultY
     * checks.
     */
    private float oldY, curY;
    /**
     * Only mScr[1] is read, to cap the drag step.
     */
    private int[] mScr;
    /**
     * Empty until a move shifts the child, then holds its pre-drag bounds; non-empty means a
     * bounce back is pending.
     */
    private Rect mRect;

    public DoScrollView(Context context) {
        super(context);
        init(context);
    }

    public DoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is tracked; with no children mChild stays null and onTouchEvent
        // skips the bounce logic.
        if (getChildCount() > 0) {
            mChild = getChildAt(0);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;

        mRect = new Rect();
        mScr = ViewUtil.getScreenSize();
    }


    /**
     * 触屏事件进行变换处理
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean ret;
        if (mChild != null) {
            // Runs before super.onTouchEvent, so the child shift and scrollBy are applied ahead of
            // the ScrollView's own handling of the same event.
            commonTouchEvent(ev);
            ret = super.onTouchEvent(ev);
        } else {
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * 统一处理布局移动事件
     *
     * @param ev
     */
    private void commonTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i(tag, "Action_down");
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                Log.i(tag, "Action_up");
                if (isNeedBack()) {
                    backUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(tag, "Action_move");
                curY = ev.getY();
                // After backUp sets oldY to 0, the first move only re-anchors and gives a delta of
                // 0, rather than a jump measured from the top edge.
                if (isDefaultY(oldY)) {
                    oldY = curY;
                }
                int deltaY = (int) (curY - oldY);
                // Only downward drags, toward larger Y, are handled; upward moves leave oldY
                // unchanged.
                if (deltaY > 0) {
                    // Caps the step at nine tenths of mScr[1]; with mScr[1] = 1920 the cap is
                    // 1728.
                    int limitDis = (int) (mScr[1] / 10F * 9F);
                    if (deltaY > limitDis) {
                        deltaY = limitDis;
                    } else if (deltaY < -limitDis) {
                        deltaY = -limitDis;
                    }
                    // Compound division by 1.5 truncates back to int: 30 becomes 20, and 1 becomes
                    // 0.
                    deltaY /= ratio;
                    scrollBy(0, -deltaY);
                    oldY = curY;
                    // y starts at 0 on each event, so the child moves by this event's damped
                    // delta, added to its current position.
                    y += deltaY;

                    if (isNeedMove()) {
                        // Bounds are recorded only on the first shift, so repeated moves keep the
                        // pre-drag position for backUp.
                        if (mRect.isEmpty()) {
                            mRect.set(mChild.getLeft(), mChild.getTop(),
                                    mChild.getRight(), mChild.getBottom());
                        }
                        mChild.layout(mChild.getLeft(), mChild.getTop() + y, mChild.getRight(), mChild.getBottom() + y);
                        postInvalidate();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 判断拉下后是否需要做动画回弹
     *
     * @return
     */
    private boolean isNeedBack() {
        return !mRect.isEmpty();
    }

    /**
     * 判断是否需要移动
     *
     * @return
     */
    public boolean isNeedMove() {

        // offset is the largest scroll position; a 2000 px child in a 1600 px view gives 400, so
        // this returns true at scrollY 0 or 400.
        int offset = mChild.getMeasuredHeight() - getHeight();

        int scrollY = getScrollY();

        if (scrollY == 0 || scrollY == offset)
            return true;
        return false;

    }

    /**
     * 判断是否为默认的Y轴位置
     *
     * @param scrollY
     * @return
     */
    private boolean isDefaultY(float scrollY) {
        if (scrollY == DEFAULT_Y) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 回弹到原位置
     */
    private void backUp() {
        // Animates from the current top toward the saved top over 200 ms, while the layout is
        // reset to the saved bounds at once.
        TranslateAnimation ta = new TranslateAnimation(0, 0, mChild.getTop(), mRect.top);
        ta.setDuration(200);
        mChild.startAnimation(ta);
        // 设置回到正常的布局位置
        mChild.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);

        // Clearing oldY and the rect ends the bounce, so the next move re-anchors and the next
        // release does nothing.
        oldY = DEFAULT_Y;

        mRect.setEmpty();
    }

}
