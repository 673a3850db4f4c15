/*
 * First step of password recovery. It checks that a phone number was entered and is well formed,
 * then passes it as the "phone" extra to FindPassword2. It finishes itself, so going back from the
 * second step does not return here.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;

public class FindPassword1 extends Base {
	private EditText mPhoneInput;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.confirm_phone:
				// Empty input and a badly formed number get different toasts. Only input that
				// passes both checks moves on.
				if (mPhoneInput.getText() == null
						|| StringUtils.isEmpty(mPhoneInput.getText().toString())) {
					showToast(R.string.error_null_phone);
				} else if (!StringUtils.checkPhoneNo(mPhoneInput.getText().toString())) {
					showToast(R.string.error_phone_number);
				} else {
					Bundle extra = new Bundle();
					extra.putString("phone", mPhoneInput.getText().toString());
					toActivity(FindPassword2.class, extra);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_1);
		initView();
	}

	private void initView() {
		setTopTitle(R.string.find_password);
		setTopBack(clickListener);
		findViewById(R.id.confirm_phone).setOnClickListener(clickListener);
		mPhoneInput = (EditText)findViewById(R.id.find_password_phone_input);
	}

}
