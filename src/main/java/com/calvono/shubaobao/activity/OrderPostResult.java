/*
 * Confirmation screen shown after an order is posted. Tapping its underlined tip opens MyOrders
 * and finishes this screen. If an OrderState came in under "state", it is passed on to MyOrders
 * under the same key.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.enumdomain.OrderState;

public class OrderPostResult extends Base {

    private OrderState mOrderStateExtra;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle extra;
            switch (v.getId()) {
                case R.id.order_post_result_tip:
                    extra = new Bundle();
                    // The state extra is optional; without it MyOrders gets an empty Bundle.
                    if (mOrderStateExtra != null) {
                        extra.putSerializable("state", mOrderStateExtra);
                    }
                    toActivity(MyOrders.class, extra);
                    // finish() follows toActivity, so going back from the order list does not
                    // return to this screen.
                    finish();
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_post_result);
        initGlobal();
        initView();
    }

    private void initGlobal() {
        // getSerializableExtra returns null when "state" is absent, and casting null is allowed,
        // so the field may stay null.
        mOrderStateExtra = (OrderState) (getIntent().getSerializableExtra("state"));
    }

    private void initView() {
        setTopTitle(R.string.order_success);
        setTopBack(clickListener);
        TextView toOrderList = (TextView) findViewById(R.id.order_post_result_tip);
        String tips = toOrderList.getText().toString();
        SpannableString spannable = new SpannableString(tips);
        // Underlines the tip's text as set by the layout, over its full length from index 0.
        spannable.setSpan(new UnderlineSpan(), 0, tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        toOrderList.setText(spannable);
        findViewById(R.id.order_post_result_tip).setOnClickListener(clickListener);
    }
}
