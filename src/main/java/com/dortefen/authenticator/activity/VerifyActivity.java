/*
 * Hosts the verification screen: a content fragment in the main frame and a menu fragment in a
 * sliding side menu attached to this activity. The activity stays subscribed to the default
 * EventBus from onCreate to onDestroy. A MenuToggleEvent opens the menu when it is hidden; nothing
 * here closes it.
 */
package com.dortefen.authenticator.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.fragment.VerifyContentFragment;
import com.dortefen.authenticator.fragment.VerifyMenuFragment;
import com.dortefen.authenticator.util.MenuToggleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyActivity extends FragmentActivity {
	private final String TAG = getClass().getSimpleName();

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_verify);
		Log.d("NYF", "VerifyActivity onCreate");
		// The isRegistered check avoids the error EventBus raises when the same subscriber is
		// registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		getSupportFragmentManager()
				.beginTransaction().replace(R.id.content_frame, new VerifyContentFragment()).commit();

		// 侧滑菜单设置
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.5f);
		slidingMenu.setShadowWidth(10);
		slidingMenu.attachToActivity(this, 1);
		// The menu layout is set first, then the following transaction fills menu_frame with
		// VerifyMenuFragment.
		slidingMenu.setMenu(R.layout.slid_menu_layout);
		getSupportFragmentManager()
				.beginTransaction().replace(R.id.menu_frame, new VerifyMenuFragment()).commit();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so events stop reaching this instance once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}


	/**
	 * With no thread mode given, EventBus calls this on the thread that posted the event. toggle
	 * runs only when the menu is hidden, so repeated events leave it open.
	 */
	@Subscribe
	public void onEventMainThread(MenuToggleEvent event) {
		Log.d("NYF", "get the event:" + event.getMessage());
		if (!slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
	}

}
