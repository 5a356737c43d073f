/*
 * Shows the device battery percentage as text and as a battery picture whose fill is clipped to
 * the charge level. The constructor inflates the layout, applies the optional custom colour and
 * fixes the margins. load and refresh each read the sticky battery broadcast through their own
 * copy of the same reading code. Each copy updates the text and then calls updateBatteryDrawable
 * with the previous percentage. That method swaps the picture only when the charge crosses the 30
 * or 70 boundaries, and otherwise only moves the clip level.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.welrovan.android13.R;
import com.welrovan.sidebar.BaseContainer;

import display.DisplayUtils;

public class BatteryManageView extends BaseContainer {

	private TextView availedPowerText;
	public TextView tipsText;

	/**
	 * batteryPercent holds the last percentage shown and stays 0 until the first successful read,
	 * which updateBatteryDrawable treats as a first call.
	 */
	int batteryLevel;
	int batteryPercent;
	private Context context;
	private ImageView batteryImage;
	public LinearLayout batteryLayout;
	public LinearLayout availedPowerTextLayout;

	public BatteryManageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.battery_iamge_layout, this);
		batteryImage = findViewById(R.id.battery_image);

		availedPowerText = findViewById(R.id.availed_power);

		tipsText = findViewById(R.id.battery_tips);
		batteryLayout = findViewById(R.id.battery_layout);
		availedPowerTextLayout = findViewById(R.id.availed_power_text_layout);

		// A result of -1 means no custom colour is set, so the main text falls back to white.
		int color = DisplayUtils.getCustomColor(context);
		if(color!=-1){
			availedPowerText.setTextColor(color);
		}else{
			availedPowerText.setTextColor(Color.WHITE);
		}
		availedPowerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tipsText.setVisibility(VISIBLE);
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		if(color!=-1){
			// The tips text blends the custom colour with the card2 text colour; without a custom
			// colour it uses the card2 colour unchanged.
			color = DisplayUtils.mixColor(color, context.getResources().getColor(R.color.sidebar_card2_text_color));
			tipsText.setTextColor(color);
		}else{
			tipsText.setTextColor(context.getResources().getColor(R.color.sidebar_card2_text_color));
		}

		Drawable  drawable = ResourcesCompat.getDrawable(context.getResources(),R.drawable.battery_power_image,null);
		batteryImage.setBackgroundDrawable(drawable);


		// The 13dp and 50dp margins are turned into pixels with the current display density, so
		// the spacing looks the same on every screen.
		DisplayMetrics dm = getResources()
				.getDisplayMetrics();
		((LinearLayout.LayoutParams) availedPowerTextLayout.getLayoutParams()).leftMargin =
				DisplayUtils.dpToPx(13,dm);
		((ViewGroup.MarginLayoutParams) batteryLayout.getLayoutParams()).rightMargin =
				DisplayUtils.dpToPx(50,dm);


	}

	@Override
	public void load() {
		updateBatteryInfo();
	}

	@Override
	public void refresh() {
		refreshBatteryStatus();
	}

	// Replaces the drawable only when the percentage moves into another 30/70 band.
	private void updateBatteryDrawable(int oldPercent) {

		// Example: an old value of 45 and a new value of 72 leaves the 30–70 band, so the max
		// picture is loaded; 45 to 60 stays in the band and keeps the current ClipDrawable.
		if (oldPercent == 0 || (oldPercent < 30 && batteryPercent >= 30)
				|| (oldPercent >= 30 && oldPercent < 70 && (batteryPercent < 30 || batteryPercent >= 70))
				|| (oldPercent >= 70 && batteryPercent < 70)) {
			Drawable dr;
			if (batteryPercent < 30) {
				dr = ContextCompat.getDrawable(context, R.drawable.battery_min);
			} else if (batteryPercent < 70) {
				dr = ContextCompat.getDrawable(context, R.drawable.battery_mid);
			} else {
				dr = ContextCompat.getDrawable(context, R.drawable.battery_max);
			}
			// Clipping from the bottom along the vertical axis makes the coloured fill rise from
			// the base of the battery as the charge grows.
			ClipDrawable cd = new ClipDrawable(dr, Gravity.BOTTOM, ClipDrawable.VERTICAL);
			batteryImage.setImageDrawable(cd);
		}
		ClipDrawable cd = (ClipDrawable) batteryImage.getDrawable();
		if (cd != null) {
			// A ClipDrawable level runs from 0 to 10000, so 72 percent becomes 7200 and shows the
			// lower 72 percent of the picture.
			cd.setLevel(batteryPercent * 100);
		}

	}
	public final void updateBatteryInfo() {
		// Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
		// and does not subscribe to later updates.
		Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		final int oldPercent = batteryPercent;
		if (batteryInfoIntent != null && batteryInfoIntent.getExtras() != null) {
			batteryLevel = batteryInfoIntent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
			int scale = batteryInfoIntent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
			// Integer division truncates, so a level of 57 on a scale of 200 gives 28.
			batteryPercent = batteryLevel * 100 / scale;
			// An unchanged percentage returns before the text or the drawable is touched.
			if (batteryPercent == oldPercent) {
				return;
			}
			availedPowerText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_power_card2), batteryPercent,"%")));

		} else {
			// With no extras the view shows the battery_manage label and draws a full battery.
			batteryPercent = batteryLevel = 100;
			availedPowerText.setText(context.getResources().getString(R.string.battery_manage));
		}
		updateBatteryDrawable(oldPercent);

	}
	/**
	 * Works like updateBatteryInfo, except that its fallback branch also enlarges the label to
	 * 55sp.
	 */
	public final void refreshBatteryStatus() {
		Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		final int oldPercent = batteryPercent;
		if (batteryInfoIntent != null && batteryInfoIntent.getExtras() != null) {
			batteryLevel = batteryInfoIntent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
			int scale = batteryInfoIntent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
			batteryPercent = batteryLevel * 100 / scale;
			if (batteryPercent == oldPercent) {
				return;
			}
			availedPowerText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_power_card2), batteryPercent,"%")));

		} else {
			batteryPercent = batteryLevel = 100;
			availedPowerText.setText(context.getResources().getString(R.string.battery_manage));
			availedPowerText.setTextSize(55);
		}
		updateBatteryDrawable(oldPercent);
	}
}
