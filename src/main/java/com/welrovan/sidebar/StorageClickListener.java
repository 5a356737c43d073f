/*
 * Opens StorageManageActivity on a sidebar tap, then records two analytics click events. The
 * constructor's context is used for both the start and the events.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class StorageClickListener implements View.OnClickListener {

	final Context context;

	StorageClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(context, StorageManageActivity.class);
		context.startActivity(intent);
		MobclickAgent.onEvent(context, "sidebar_click_storage");
		MobclickAgent.onEvent(context, "new_click_sidebar_storage");
	}

}
