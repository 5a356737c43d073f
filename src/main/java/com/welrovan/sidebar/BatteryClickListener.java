package com.welrovan.sidebar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.battery.battery.BatteryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

final class BatteryClickListener implements View.OnClickListener {

	final Context context;

	BatteryClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		Context context = this.context;
		// One event is logged before the launch attempt and another after it, whatever the
		// outcome.
		MobclickAgent.onEvent(context, "sidebar_click_battery");
		try {
			// Reads BatteryActivity's static state before launching it
			Stack<String> stack = BatteryActivity.titleStack;

			Intent intent = new Intent(context, BatteryActivity.class);
			intent.setPackage(context.getPackageName());
			intent.putExtra("SHOULD_PLAY_SHIFTING_VIEW", true);
			// Retried with FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
			try {
				context.startActivity(intent);
			} catch (Exception ignored) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the retry, falls back to the system power usage screen, where
			// the phone has one.
			Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
			}
			e.printStackTrace();
		}
		MobclickAgent.onEvent(context, "new_click_sidebar_battery");
	}

}
