/*
 * Shows three guide images in a pager; a tap on any image stores the first-launch flag as false,
 * opens Main and closes this screen.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;

import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.GuideAdapter;

import java.util.ArrayList;

public class GuideActivity extends Base {

	private GuideAdapter mGuideAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}
	
	private void initView() {
		ImageIndicatorView guide = (ImageIndicatorView) findViewById(R.id.guide);
		mGuideAdapter = new GuideAdapter(this);
		guide.setAdapter(mGuideAdapter);
		
		ArrayList<Integer> adsList = new ArrayList<Integer>(){
			{
				add(R.drawable.guide_1);
				add(R.drawable.guide_2);
				add(R.drawable.guide_3);
			}
		};
		// The list is handed to the adapter before show() so the pager has its pages when it is
		// shown.
		mGuideAdapter.setList(adsList);
		
		guide.show();
		
		mGuideAdapter.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Global.setSpBoolean(Constants.Sp.IS_FIRST, false);
				toActivity(Main.class, null);
				finishActivity();
			}
		});
	}
}
