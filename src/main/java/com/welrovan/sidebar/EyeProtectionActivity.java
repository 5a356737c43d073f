/*
 * Lets the user turn a screen tint on and off, pick its color and brightness, and set a daily
 * on/end schedule. onCreate picks one of two filter controllers by device brand and system
 * version, loads saved values into the switches and bars, and styles the action bar and system
 * bars. The switch and time-row handlers check the popup or overlay permission first. Without it
 * they show a dialog and turn the switch back off; with it they store the value and drive the
 * chosen controller, and the main switch also broadcasts its new state. isInsideSchedule decides
 * whether the current time falls in the stored window.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.welrovan.android13.R;
import com.welrovan.sidebar.view.CarouselPanel;
import com.welrovan.sidebar.view.FavoritesPanel;
import com.welrovan.sidebar.view.SwitchView;

import java.util.Calendar;

import graphics.BitmapUtils;
import prefs.AppPrefsHelper;
import util.DeviceInfo;
import util.EyeProtectPrefs;

/**
 * 护眼模式
 */
public class EyeProtectionActivity extends AppCompatActivity implements SwitchView.OnSwitchToggleListener,
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Chooses which controller every filter call goes to. The other controller field is set to
	 * null, so this flag and the non-null field must stay in step.
	 */
	private boolean useOverlayFilter;
	private FavoritesPanel screenFilterController;
	private CarouselPanel overlayFilterController;

	SwitchMaterial eyeProtectionSwitch;
	SwitchMaterial timingSwitch;
	SwitchView turnOnTimeView;
	SwitchView endTimeView;
	private SeekBar colorSeekBar;
	private SeekBar brightnessSeekBar;

	/**
	 * Mirrors the main switch after each change, and the permission dialog's dismiss handler reads
	 * and clears it.
	 */
	private boolean protectionOn = false;

	@Override
	protected final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eye_protection_mode);

		eyeProtectionSwitch = findViewById(R.id.eye_protection_switch);
		eyeProtectionSwitch.setOnCheckedChangeListener(this);

		timingSwitch = findViewById(R.id.eye_protection_timing_switch);
		timingSwitch.setOnCheckedChangeListener(this);

		turnOnTimeView = findViewById(R.id.eye_turn_on_time);
		turnOnTimeView.setToggleListener(this, turnOnTimeView.getId());
		endTimeView = findViewById(R.id.eye_end_time);
		endTimeView.setToggleListener(this, endTimeView.getId());

		colorSeekBar = findViewById(R.id.eye_protection_seekBar);
		brightnessSeekBar = findViewById(R.id.eye_protection_brightness_seekBar);
		colorSeekBar.setOnSeekBarChangeListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);

		// 小米系统版本为8且Android低于7.1时，使用浮层方式
		if (TextUtils.equals("Xiaomi", Build.BRAND)
				&& DeviceInfo.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			overlayFilterController = CarouselPanel.getInstance(this);
			screenFilterController = null;
			useOverlayFilter = true;
		} else {
			screenFilterController = FavoritesPanel.getInstance(this);
			overlayFilterController = null;
			useOverlayFilter = false;
		}

		turnOnTimeView.refresh();

		int colorValue = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"pref_eye_protection_color", 64);
		// The stored color is 0-255 and the bar is 0-100, both ways rounded. The default 64 gives
		// 25, and 25 maps back to 64 in onProgressChanged.
		colorSeekBar.setProgress(Math.round(colorValue * 100 / 255f));

		float brightness = PreferenceManager.getDefaultSharedPreferences(this).getFloat(
				"pref_eye_protection_brightness", 0f);
		// Bar progress is the inverse of brightness: 0.5 gives 50 and the default 0 gives 100. The
		// cast truncates rather than rounds.
		brightnessSeekBar.setProgress((int) ((1f - brightness) * 100));

		boolean protection = EyeProtectPrefs.isEyeProtectionOn(this);
		// The listener is already attached, so a stored on state changes the switch and runs
		// onCheckedChanged. That repeats the permission checks and shows the filter.
		eyeProtectionSwitch.setChecked(protection);
		protectionOn = protection;

		boolean timing = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_protection_timing", false);
		// A stored timing state likewise runs the timing branch of onCheckedChanged and starts the
		// schedule again.
		timingSwitch.setChecked(timing);

		String turnOnTime = EyeProtectPrefs.getTurnOnTime(this);
		turnOnTimeView.setSummary(turnOnTime);

		String endTime = EyeProtectPrefs.getEndTime(this);
		endTimeView.setSummary(endTime);

		// Sets the title and an up arrow, and hides the default home icon.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getResources().getString(R.string.eye_protection_mode));
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);

			// Looks up the platform's internal up-button view by name. When that id exists, its
			// icon is replaced and it gets 17dp of side padding. A view that cannot be found or
			// cast is ignored.
			int id = Resources.getSystem().getIdentifier("up", "id", "android");
			if (id > 0) {
				try {
					ImageView image = getWindow().findViewById(id);
					image.setImageResource(R.drawable.back);
					int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f, getResources().getDisplayMetrics()));
					if (DeviceInfo.isAtLeastM) {
						image.setPadding(padding, 0, padding, 0);
					} else {
						image.setPadding(padding, 0, padding, 0);
					}
				} catch (Exception ignored){
				}
			}

			actionBar.setElevation(0f);
		}

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			Window win = getWindow();

			int statusBarColor = ContextCompat.getColor(this, R.color.eye_protection_bg_color);

			actionBar.getHeight();

			// Gives the status and navigation bars the same background color as the action bar.
			// The translucent flags must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added for the
			// bar colors to take effect. Errors, including methods missing on older platforms, are
			// swallowed.
			try {
				win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				win.setStatusBarColor(statusBarColor);

				win.setNavigationBarColor(statusBarColor);

			} catch (Exception | NoSuchMethodError e) {
			}

			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.eye_protection_bg_color)));
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The home/up item finishes the activity, and the super call still runs for every item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == colorSeekBar) {
			// Converts 0-100 back to 0-255, rounded. For example, progress 50 gives 127.5 = 128. This
			// also runs for programmatic setProgress, not only for user drags.
			int newValue = Math.round((progress / 100f) * 255);
			// The rounded color is saved through AppPrefsHelper under the prefs name it reports,
			// then applied to the active controller.
			AppPrefsHelper appPrefsHelper = AppPrefsHelper.getInstance(this);
			appPrefsHelper.putInt(newValue, AppPrefsHelper.getPrefsName(this), "pref_eye_protection_color");
			if (useOverlayFilter) {
				overlayFilterController.setFilterColor(newValue);
			} else {
				screenFilterController.setFilterColor(newValue);
			}
		} else if (seekBar == brightnessSeekBar) {
			// Progress maps inversely to brightness, with a floor of 0.09. Progress 40 gives 0.6,
			// while 95 and 100 both give 0.09.
			float newValue = Math.max(0.09f, ((100-progress) * 1f / 100));
			AppPrefsHelper appPrefsHelper = AppPrefsHelper.getInstance(this);
			appPrefsHelper.putFloat(AppPrefsHelper.getPrefsName(this), "pref_eye_protection_brightness", newValue);
			if (useOverlayFilter) {
				overlayFilterController.setFilterBrightness(newValue);
			} else {
				screenFilterController.setFilterBrightness(newValue);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Permission gaps are checked in order: first the popup permission for the brand named in
		// the check, then the overlay permission from Android M on. Only when neither is missing,
		// or the switch is going off, is the new state stored and applied.
		if (buttonView == eyeProtectionSwitch) {
			protectionOn = eyeProtectionSwitch.isChecked();

			if (protectionOn && TextUtils.equals("Xiaomi", Build.BRAND)
					&& (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isAtLeastM) && !DeviceInfo.hasXiaomiPopupPermission(this)) {
				showXiaomiPermissionDialog();
			} else if (protectionOn && DeviceInfo.isAtLeastM && !BitmapUtils.canDrawOverlays(this)) {
				showOverlayPermissionDialog();
			} else {
				EyeProtectPrefs.setEyeProtectionOn(this, protectionOn);

				if (protectionOn) {
					// The controls a dismissed popup permission dialog disabled come back with it.
					setControlsEnabled(this, true);
					if (useOverlayFilter) {
						overlayFilterController.show();
					} else {
						screenFilterController.show();
					}
				} else {
					if (useOverlayFilter) {
						overlayFilterController.hide();
					} else {
						screenFilterController.hide();
					}
				}
				
				// 更改护眼模式成功的广播
				Intent intent = new Intent();
				// SidebarContainerView registers for this action. The extra carries the new state,
				// and setPackage keeps the broadcast inside this app.
				intent.setAction("action_update_tools_view_eye_protection");
				intent.putExtra("eyeProtection", protectionOn);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				return;
			}

			// Reached only after a permission dialog was shown. Unchecking re-enters this method
			// with false, which stores off, hides the filter and broadcasts.
			eyeProtectionSwitch.setChecked(false);
		} else if (buttonView == timingSwitch) {
			boolean value = timingSwitch.isChecked();

			if (value && TextUtils.equals("Xiaomi", Build.BRAND)
					&& (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isAtLeastM) && !DeviceInfo.hasXiaomiPopupPermission(this)) {
				showXiaomiPermissionDialog();
			} else if (value && DeviceInfo.isAtLeastM && !BitmapUtils.canDrawOverlays(this)) {
				showOverlayPermissionDialog();
			} else {
				// The value is committed synchronously. Turning timing on shows the overlay
				// controller, or sets the screen controller's timing flag and starts it. Turning
				// it off only clears that flag and does not hide the filter.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_protection_timing", value).commit();
				if (value) {
					if (useOverlayFilter) {
						overlayFilterController.show();
					} else {
						screenFilterController.timingEnabled = true;
						screenFilterController.start();
					}
				} else if (!useOverlayFilter) {
					screenFilterController.timingEnabled = false;
				}
				// isInsideSchedule returns true while now is inside the on/end window. Enabling
				// timing during the window therefore also turns protection on through the switch
				// listener.
				if (value && isInsideSchedule(this)) {
					eyeProtectionSwitch.setChecked(true);
				}

				return;
			}

			// As with the main switch, unchecking re-enters this method with false, which stores
			// timing off.
			timingSwitch.setChecked(false);
		}
	}

	@Override
	public final void onTimeViewClicked(int id) {
		// The switch ids are ignored here; only the two time rows open a picker, and each first
		// passes the same permission checks.
		if (id == R.id.eye_protection_switch || id == R.id.eye_protection_timing_switch) {
			return;
		}

		if (id == R.id.eye_turn_on_time) {
			if (TextUtils.equals("Xiaomi", Build.BRAND)
					&& (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isAtLeastM) && !DeviceInfo.hasXiaomiPopupPermission(this)) {
				showXiaomiPermissionDialog();
			} else if (DeviceInfo.isAtLeastM && !BitmapUtils.canDrawOverlays(this)) {
				showOverlayPermissionDialog();
			} else {
				// The stored time is read as hour:minute, so 22:30 gives hour 22 and minute 30.
				// The picker opens in 24-hour mode.
				String time = EyeProtectPrefs.getTurnOnTime(this);
				String[] timeArray = time.split(":");
				int hour = Integer.valueOf(timeArray[0]);
				int minute = Integer.valueOf(timeArray[1]);

				TimePickerDialog timeDialog = new TimePickerDialog(this, new StartTimeListener(this),
						hour,
						minute,
						true);
				timeDialog.show();
			}

		} else if (id == R.id.eye_end_time) {
			if (TextUtils.equals("Xiaomi", Build.BRAND)
					&& (DeviceInfo.getMiuiVersion() > 8 || DeviceInfo.isAtLeastM) && !DeviceInfo.hasXiaomiPopupPermission(this)) {
				showXiaomiPermissionDialog();
			} else if (DeviceInfo.isAtLeastM && !BitmapUtils.canDrawOverlays(this)) {
				showOverlayPermissionDialog();
			} else {
				String time = EyeProtectPrefs.getEndTime(this);
				String[] timeArray = time.split(":");
				int hour = Integer.valueOf(timeArray[0]);
				int minute = Integer.valueOf(timeArray[1]);

				TimePickerDialog timeDialog = new TimePickerDialog(this, new EndTimeListener(this),
						hour,
						minute,
						true);
				timeDialog.show();
			}
		}
	}

	/**
	 * Returns true only when the second time is strictly later in the same day. For example, 08:30
	 * against 09:00 gives true, while equal times give false.
	 */
	private static boolean isBefore(int sourceHour, int sourceMinute, int desHour, int desMinute) {
		if (desHour > sourceHour) {
			return true;
		} else if (sourceHour == desHour && desMinute > sourceMinute) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回当前时间是否处于设置的时间段内
	 * true 处于时间段内
	 * false 处于时间段外
	 * @return
	 */
	public static boolean isInsideSchedule(Context context) {
		String turnOnTime = EyeProtectPrefs.getTurnOnTime(context);
		String endTime = EyeProtectPrefs.getEndTime(context);

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		String[] turnOnTimeArray = turnOnTime.split(":");
		int turnOnHourTime = Integer.valueOf(turnOnTimeArray[0]);
		int turnOnMinuteTime = Integer.valueOf(turnOnTimeArray[1]);

		String[] endTimeArray = endTime.split(":");
		int endHourTime = Integer.valueOf(endTimeArray[0]);
		int endMinuteTime = Integer.valueOf(endTimeArray[1]);

		// When the on time is earlier than the end time, the window lies within one day and inside
		// means on <= now < end. With 08:00 to 20:00, 12:30 is inside and 20:00 is not.
		if (isBefore(turnOnHourTime, turnOnMinuteTime, endHourTime, endMinuteTime)) {
			if (isBefore(hour, minute, turnOnHourTime, turnOnMinuteTime)) {
				return false;
			} else if (!isBefore(hour, minute, endHourTime, endMinuteTime)) {
				return false;
			} else {
				return true;
			}

		} else {
			// Otherwise the window crosses midnight. Equal on and end times mean no window at all,
			// and outside means end <= now < on. With 22:00 to 07:00, 23:15 and 06:59 are inside
			// and 12:00 is outside.
			if (turnOnHourTime == endHourTime && turnOnMinuteTime == endMinuteTime) {
				return false;
			}else if (isBefore(hour, minute, turnOnHourTime, turnOnMinuteTime)
					&& !isBefore(hour, minute, endHourTime, endMinuteTime)) {
				return false;
			} else {
				return true;
			}
		}
	}

	private void showOverlayPermissionDialog() {
		// Reads the dialog theme from SidebarUtils.materialAlertDialogAttrs and falls back to the
		// default alert style when the theme does not resolve it. The TypedArray must be recycled
		// after use.
		TypedArray a = getTheme().obtainStyledAttributes(SidebarUtils.materialAlertDialogAttrs);
		int dialogStyle = a.getResourceId(a.getIndex(0), -1);
		if (dialogStyle == -1) {
			dialogStyle = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
		}
		a.recycle();

		MaterialAlertDialogBuilder dialog;
		dialog = new MaterialAlertDialogBuilder(this, dialogStyle);
		dialog.setTitle(R.string.notice)
				.setMessage(R.string.request_draw_over_app);
		dialog.setPositiveButton(R.string.got_it, new OverlayPermissionListener(this));

		Drawable dialogBg = dialog.getBackground();
		// The dialog corners are rounded only when the builder's background is a
		// MaterialShapeDrawable.
		if (dialogBg instanceof MaterialShapeDrawable) {
			MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) dialogBg;
			Resources resources = getResources();
			materialShapeDrawable.setCornerSize(resources.getDimension(R.dimen.card_radius_bg));
		}

		dialog.show();
	}

	/**
	 * 特定系统下 ，需要关闭开关 弹出悬浮权限提示框
	 */
	private void showXiaomiPermissionDialog() {
		// A one-element array lets the dismiss lambda and PermissionDialogListener share a mutable
		// flag. The dismiss handler acts only while the flag is still false.
		final boolean[] dialogClosed = {false};
		TypedArray a = getTheme().obtainStyledAttributes(SidebarUtils.materialAlertDialogAttrs);
		int dialogStyle = a.getResourceId(1, -1);
		if (dialogStyle == -1) {
			dialogStyle = R.style.Theme_MaterialComponents_DayNight_Dialog_Alert;
		}
		a.recycle();

		MaterialAlertDialogBuilder dialog;
		dialog = new MaterialAlertDialogBuilder(this, dialogStyle);
		dialog.setTitle(R.string.notice)
				.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
		dialog.setPositiveButton(R.string.got_it, new PermissionDialogListener(this, dialogClosed));

		dialog.setOnDismissListener(dialog1 -> {
			if (!dialogClosed[0]) {
				// When the dialog is dismissed with the flag unset and the switch on, the switch,
				// the stored state, the dependent controls and the filter are all turned off.
				// setChecked(false) also runs onCheckedChanged with false.
				EyeProtectionActivity.this.protectionOn = EyeProtectionActivity.this.eyeProtectionSwitch.isChecked();
				if (EyeProtectionActivity.this.protectionOn) {
					EyeProtectionActivity.this.protectionOn = false;
					EyeProtectionActivity.this.eyeProtectionSwitch.setChecked(EyeProtectionActivity.this.protectionOn);
					EyeProtectPrefs.setEyeProtectionOn(EyeProtectionActivity.this, EyeProtectionActivity.this.protectionOn);
					EyeProtectionActivity.setControlsEnabled(EyeProtectionActivity.this, EyeProtectionActivity.this.protectionOn);
					EyeProtectionActivity.refreshFilter(EyeProtectionActivity.this);
				}
			}
		});

		Drawable dialogBg = dialog.getBackground();
		if (dialogBg instanceof MaterialShapeDrawable) {
			MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) dialogBg;
			Resources resources = getResources();
			materialShapeDrawable.setCornerSize(resources.getDimension(R.dimen.card_radius_bg));
		}

		dialog.show();
	}

	/**
	 * Shows the overlay filter, or, for the screen filter, turns its timing on and starts it.
	 */
	static void enableProtection(EyeProtectionActivity target) {
		if (target.useOverlayFilter) {
			target.overlayFilterController.show();
		} else {
			FavoritesPanel controller = target.screenFilterController;
			controller.timingEnabled = true;
			controller.start();
		}
	}

	/**
	 * Enables or disables the five controls that depend on protection. The main switch itself is
	 * left as it is.
	 */
	static void setControlsEnabled(EyeProtectionActivity target, boolean enable) {
		target.timingSwitch.setEnabled(enable);
		target.turnOnTimeView.setSwitchEnabled(enable);
		target.endTimeView.setSwitchEnabled(enable);
		target.colorSeekBar.setEnabled(enable);
		target.brightnessSeekBar.setEnabled(enable);
	}

	/**
	 * Hides whichever filter controller is active.
	 */
	static void refreshFilter(EyeProtectionActivity target) {
		if (target.useOverlayFilter) {
			target.overlayFilterController.hide();
		} else {
			target.screenFilterController.hide();
		}
	}

}
