/*
 * Shows the fleet screen by inflating its fixed layout. Passing null as the root means the
 * container's layout parameters are not applied to the view when it is inflated.
 */
package com.peldatro.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldatro.app.R;

/**
 * 车队（圈子）：功能尚未开放
 */
public class FleetFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fleet, null);
	}
}
