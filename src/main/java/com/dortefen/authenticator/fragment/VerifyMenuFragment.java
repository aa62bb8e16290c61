/*
 * Inflates the verify screen's menu and wires its two entries: one starts the help center, the
 * other passes the host activity to BindGuidActivity.restartGuide.
 */
package com.dortefen.authenticator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.authenticator.R;
import com.dortefen.authenticator.activity.BindGuidActivity;
import com.dortefen.authenticator.activity.HelpCenterActivity;

/** The verify screen's sliding menu: the help center, and binding again from the guide. */
public class VerifyMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the container adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_verify_menu, container, false);
		// Both listeners call getActivity() when clicked, not when the view is built.
		view.findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HelpCenterActivity.class));
			}
		});
		view.findViewById(R.id.menu_rebind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindGuidActivity.restartGuide(getActivity());
			}
		});
		return view;
	}
}
