/*
 * Base for activities that registers each one with AppManager when it is created and removes it
 * when it is destroyed, so AppExit can finish every open screen.
 */
package com.peldatro.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.peldatro.app.AppManager;

/**
 * 应用程序Activity的基类：加入和移出Activity堆栈
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
