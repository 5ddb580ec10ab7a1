/*
 * Opens the platform's violation page for AppContext.centerVehicle in a WebView. The URL is
 * HttpHelper.URL_HOST followed by "ViolationQuery?VehicleID=" and the vehicle's ID.
 */
package com.peldatro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.api.HttpHelper;

/**
 * 违章查询：显示平台上当前车辆的违章页面
 */
public class ViolationQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_query);
		((TextView) findViewById(R.id.tv_Back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web_violation_query = (WebView) findViewById(R.id.web_violation_query);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		web_violation_query.setWebViewClient(new WebViewClient());
		// centerVehicle must be set before this screen opens, because its getID is called here.
		web_violation_query.loadUrl(HttpHelper.URL_HOST + "ViolationQuery?VehicleID=" + AppContext.centerVehicle.getID());
	}
}
