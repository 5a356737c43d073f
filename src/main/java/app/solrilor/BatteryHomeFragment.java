/*
 * Shows the home battery screen: level, temperature, an estimated remaining time and a clipped
 * battery icon, all read from BatteryPrefs, plus a clean-up button and a two-column feature grid
 * that open other screens. onResume registers RefreshReceiver, starts a background thread that
 * trims the stored clean and advanced time bonuses, then refreshes the display. A broadcast with
 * the same action, such as the one CardFragment sends after a clean, refreshes it again.
 * Navigation replaces the fragment in R.id.fragment_container and keeps
 * BatteryActivity.titleStack, currentTitle and the host's TitleListener in step. An optional sweep
 * animation plays when the launching intent asks for it.
 */
package app.solrilor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FeatureAdapter;
import app.battery.AppUtils;
import app.battery.ComponentLauncher;
import app.common.BatteryPrefs;
import app.common.ShiftingDrawable;
import utils.BitmapUtils;
import com.battery.battery.BatteryActivity;
import com.welrovan.android13.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BatteryHomeFragment extends Fragment implements View.OnClickListener, FeatureAdapter.FeatureClickListener {

    private RefreshReceiver statusReceiver;
    /**
     * Implemented by the host activity when it wants title changes; each fragment looks it up with
     * an instanceof check, so a host without it gets no callback.
     */
    public interface TitleListener {

        void setTitle(String title);

    }

    private AppCompatActivity activity;

    private TextView temperatureText;
    private TextView levelText;

    private TextView hourText, minuteText;
    private RecyclerView featureList;

    private FeatureAdapter featureAdapter;

    private TitleListener titleListener;

    private ImageView batteryIcon;

    private ImageView shiftingView;

    /**
     * shiftingRunnable drives its level between 0 and 10000; it exists only when the intent extra
     * requests the animation.
     */
    private ShiftingDrawable shiftingDrawable;

    /**
     * Set when the level is at or below 0, cleared once the level reaches 10000.
     */
    private boolean shiftingRising;

    /**
     * Current sweep position, stepped by 100 up to 10000 and then reset to 0.
     */
    private int shiftingLevel = 0;

    /**
     * Number of completed sweeps; the animation stops when it reaches 2.
     */
    private int shiftingCycles = 0;

    @Override
    public void onClick(View v) {
        // Each navigation pushes the current title onto BatteryActivity.titleStack before overwriting
        // BatteryActivity.currentTitle, so these two steps must stay in this order for back navigation to
        // restore the previous title.
        CleanAppFragment fragment = new CleanAppFragment();

        // commitAllowingStateLoss lets the switch run even after the activity saved its state, at
        // the cost of losing the transaction if the activity is then recreated.
        activity.getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();

        BatteryActivity.titleStack.push(BatteryActivity.currentTitle);

        BatteryActivity.currentTitle = activity.getString(R.string.battery_clean_up);

        if (null != titleListener){
            titleListener.setTitle(activity.getString(R.string.battery_clean_up));
        }
        // Logs the tap as an event through MobclickAgent.
        MobclickAgent.onEvent(activity, "battery_home_boost");
    }

    @Override
    public void onFeatureClick(int pos) {
        // Position 0 opens a battery usage screen, position 1 the mode list; any other position
        // does nothing.
        switch (pos) {
            case 0:

                try {

                    // One specific brand and model gets an explicit component instead of the
                    // generic power usage action; an exception from either path is only printed.
                    if (TextUtils.equals("HONOR", Build.BRAND) && TextUtils.equals("BLN-AL10", Build.MODEL)) {

                        ComponentLauncher.openComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"), activity);

                    } else {

                        // FLAG_ACTIVITY_NEW_TASK lets the action start from this context; the
                        // ranking event is logged only on this generic path.
                        Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");

                        usage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        BitmapUtils.safeStartActivity(activity, usage);

                        MobclickAgent.onEvent(activity, "battery_home_ranking");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;
            case 1:

                // Same pattern as onClick: replace the fragment, push the old title, then set and
                // report the mode title.
                activity.getSupportFragmentManager().beginTransaction().replace(
                        R.id.fragment_container, new ModeListFragment()).addToBackStack(null).commitAllowingStateLoss();

                BatteryActivity.titleStack.push(BatteryActivity.currentTitle);

                BatteryActivity.currentTitle = activity.getString(R.string.mode_fragment_title);

                if (null != titleListener){
                    titleListener.setTitle(activity.getString(R.string.mode_fragment_title));
                }
                MobclickAgent.onEvent(activity, "battery_home_mode");

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a TitleListener host, title changes only update BatteryActivity.currentTitle.
        activity = (AppCompatActivity) getActivity();
        if (activity instanceof TitleListener) {
            this.titleListener = (TitleListener) activity;
        }

        View root = inflater.inflate(R.layout.battery_layout, container, false);

        levelText = root.findViewById(R.id.electricity);

        temperatureText = root.findViewById(R.id.temperature);

        hourText = root.findViewById(R.id.hour);

        minuteText = root.findViewById(R.id.min);

        batteryIcon = root.findViewById(R.id.battery_icon);

        ImageView cleanUp = root.findViewById(R.id.clean_up);

        cleanUp.setOnClickListener(this);
        shiftingView = root.findViewById(R.id.shifting_view);
        featureList = root.findViewById(R.id.feature);

        // Nested scrolling is off so the grid moves with its scrolling parent.
        featureList.setNestedScrollingEnabled(false);

        // Two columns, vertical, with reverseLayout true, so items are laid out starting from the
        // bottom.
        featureList.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, true));

        featureAdapter = new FeatureAdapter(activity);

        featureAdapter.setListener(this);

        featureList.setAdapter(featureAdapter);

        // The receiver is only created here; it is registered in onResume and unregistered in
        // onStop, so it is kept for a later restart without a new view.
        statusReceiver = new RefreshReceiver();

        //start run Shifting view
        if (null != getActivity().getIntent()){
            // The sweep runs only when the launching intent carries SHOULD_PLAY_SHIFTING_VIEW set
            // to true; the drawable is built before the runnable is posted, and the first step
            // waits 1000 ms.
            if (getActivity().getIntent().getBooleanExtra("SHOULD_PLAY_SHIFTING_VIEW",false)){
                shiftingView.setVisibility(View.VISIBLE);
                shiftingDrawable = new ShiftingDrawable(ContextCompat.getDrawable(activity,R.drawable.boost_btn_shifting_view));
                shiftingView.setImageDrawable(shiftingDrawable);
                shiftingView.postDelayed(shiftingRunnable,1000);
            }
        }
        return root;
    }

    @Override
    public void onResume() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.battery.fragment.mObservedReceiver");
        // Registered on each onResume and unregistered in onStop, giving one registration per
        // visible period.
        activity.registerReceiver(statusReceiver, filter);

        // The bonus trimming reads running apps and preferences off the main thread;
        // updateBatteryInfo below does not wait for it and shows the stored values as they are at
        // that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    BatteryHomeFragment.updateCleanLifetime(BatteryHomeFragment.this);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();

        updateBatteryInfo(activity);

        super.onResume();
    }

    @Override
    public void onStop(){
        if(statusReceiver != null) {
            activity.unregisterReceiver(statusReceiver);
        }

        super.onStop();

    }

    final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so only matching broadcasts get here.
            if (action.equals("com.battery.fragment.mObservedReceiver")) {
                updateBatteryInfo(context);
            }
        }

    }

    /**
     * The remaining minutes are the per-percent minutes times the level plus both bonuses, then
     * split into zero-padded hours and minutes.
     */
    private void updateBatteryInfo(Context context) {

        int level = BatteryPrefs.getInt(context, "battery_level");

        levelText.setText(level + "%");

        int temperature = BatteryPrefs.getInt(context, "battery_temperature");

        temperatureText.setText(temperature + "\u2103");

        // With no stored lifetime, the per-percent minutes default to 9 at level 10 or below and
        // 15 above. Example: level 50 with bonuses 0 and 0 gives 15*50 = 750 minutes, shown as 12
        // and 30; level 8 gives 9*8 = 72, shown as 01 and 12.
        long lifetime = BatteryPrefs.getLong(activity, "battery_lifetime", (level <= 10 ? 9L : 15L));

        int cleanLifetime = BatteryPrefs.getInt(activity, "add_clean_lifetime");

        int advancedLifetime = BatteryPrefs.getInt(activity, "add_advanced_time");

        float lifeTime = lifetime * level + (cleanLifetime + advancedLifetime);

        int hour = (int) (lifeTime / 60);

        int min = (int) (lifeTime % 60);

        StringBuilder padded = new StringBuilder();

        // Pads to two digits only; 100 hours or more shows three digits.
        if (hour < 10) {
            padded.append("0");
        }

        padded.append(String.valueOf(hour));

        hourText.setText(padded.toString());

        // Empties the builder so it can be reused for the minutes.
        padded.delete(0, padded.toString().length());

        if (min < 10) {

            padded.append("0");
        }

        padded.append(String.valueOf(min));

        minuteText.setText(padded.toString());

        Drawable drawable = null;
        // Level 5 or below uses battery_min, 6 to 19 uses battery_mid, and 20 and up uses
        // battery_max.
        if (level <= 5) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_min);
        } else if (level > 5 && level < 20) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_mid);
        } else {
            drawable = ContextCompat.getDrawable(activity, R.drawable.battery_max);
        }

        ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        batteryIcon.setImageDrawable(cd);

        ClipDrawable clip = (ClipDrawable) batteryIcon.getDrawable();

        // ClipDrawable levels run from 0 to 10000, so level*100 maps the percentage onto that
        // range: 50% becomes 5000, and half the icon shows from the left.
        clip.setLevel(level * 100);
    }

    /**
     * Shrinks the clean bonus when more background apps run than at the last clean, and drops the
     * advanced bonus once its window has passed; it only writes BatteryPrefs and leaves the
     * display to the next updateBatteryInfo.
     */
    static void updateCleanLifetime(BatteryHomeFragment fragment) {

        int cleanLifetime = BatteryPrefs.getInt(fragment.activity, "add_clean_lifetime");

        // A zero bonus skips the app scan.
        if (cleanLifetime != 0) {

            List<String> apps = AppUtils.getRunningBackgroundApps(fragment.activity);

            int current = apps.size();

            int prev = BatteryPrefs.getInt(fragment.activity, "clean_app_size");

            // Example: bonus 20, 10 apps stored at the last clean, 13 running now, and the
            // clean_time window of 2 has elapsed: delta 3 leaves 17. A bonus of 2 would give -1,
            // so 0 is stored instead.
            int delta = current - prev;

            boolean timeElapsed = AppUtils.isTimeElapsed(fragment.activity, 2, "clean_time");

            if (delta > 0 && (timeElapsed)) {

                cleanLifetime = cleanLifetime - delta;

                if (cleanLifetime >= 0) {

                    BatteryPrefs.setInt(fragment.activity, cleanLifetime, "add_clean_lifetime");

                } else {

                    BatteryPrefs.setInt(fragment.activity, 0, "add_clean_lifetime");
                }
            }
        }

        int advancedLifetime = BatteryPrefs.getInt(fragment.activity, "add_advanced_time");

        if (advancedLifetime != 0) {

            // The advanced bonus expires once its window has passed since "advanced_time".
            if (AppUtils.isTimeElapsed(fragment.activity, 3, "advanced_time")) {

                BatteryPrefs.setInt(fragment.activity, 0, "add_advanced_time");
            }
        }
    }

    // Sweeps the shifting drawable from 0 to 10000 twice, one step per frame
    Runnable shiftingRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: from 0 the level climbs by 100 per post and reaches 10000 after 100 steps.
            // The next run counts a cycle and resets to 0. After the second reset, the following
            // run returns without reposting, leaving the drawable at level 0.
            if (shiftingCycles == 2){
                return;
            }
            if (shiftingLevel <= 0){
                shiftingRising = true;
            }
            if (shiftingLevel >= 10000){
                shiftingCycles++;
                shiftingRising = false;
            }
            if (shiftingRising){
                shiftingLevel = shiftingLevel + 100;
            }else {
                shiftingLevel = 0;
            }
            shiftingDrawable.setLevel(shiftingLevel);
            // post rather than postDelayed, so the next step runs as soon as the view's queue
            // reaches it.
            shiftingView.post(shiftingRunnable);
        }
    };
}
