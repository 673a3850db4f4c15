/*
 * Shows the about screen: sets the title bar, makes its back button close the page, and fills the
 * version label with a localized prefix followed by the installed package's versionName.
 */
package com.calvono.shubaobao.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvono.shubaobao.R;

/**
 * About page: the app's name and version.
 */
public class About extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		setTopTitle(R.string.about);
		setTopBack(clickListener);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version) + version);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail. If it does, the label
			// keeps its layout text and the exception text goes to error().
			error(e.toString());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			}
		}
	};
}
