/*
 * Shows a three-image guide pager and closes itself when the user reaches the end or taps the last
 * page. initView registers both listeners before doBusiness loads the drawables and calls show, so
 * the listeners are in place from the first page.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.view.View;

import com.peldatro.app.R;
import com.peldatro.app.widget.ImageIndicatorView;

public class IndicatorActivity extends BaseActivity
{

	private ImageIndicatorView imageIndicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator);
		initView();
		doBusiness();

	}

	private void initView()
	{
		imageIndicatorView = (ImageIndicatorView) findViewById(R.id.guide_indicate_view);
		imageIndicatorView
				.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener()
				{
					@Override
					public void onPosition(int positionIndex,
							int totalIndicateItem)
					{
						if (positionIndex == totalIndicateItem)
						{
							finish();
						}
					}
				});
		imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener()
		{

			@Override
			public void OnItemClick(View view, int positionIndex)
			{
				// The last item is taken as the one at the view's child count minus one, e.g.
				// index 2 when the view holds three children.
				int totalcount = imageIndicatorView.getChildCount();
				if (positionIndex == (totalcount - 1)) // 点击到了最后一个，退出
				{
					IndicatorActivity.this.finish();
				}

			}

		});

	}

	private void doBusiness()
	{
		Integer[] resArray = { R.drawable.indicatorwelcome,
				R.drawable.indicator1, R.drawable.tools_jixiong_bottom_bg };
		imageIndicatorView.setupLayoutByDrawable(resArray);
		imageIndicatorView
				.setIndicateStyle(1);
		imageIndicatorView.show();
	}
}
