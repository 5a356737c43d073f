/*
 * Shows a result title and a list of action cards. onCreateView reads the arguments: a "Clean"
 * count, as CleanAppFragment passes it, is scaled by battery level into extra minutes. Those
 * minutes are shown, added to the stored clean bonus with a fresh clean_time, and announced by a
 * package-local broadcast that BatteryHomeFragment listens for. A zero result shows the remaining
 * time instead, and a "cooler" key shows a normal-temperature title. Card clicks open storage
 * settings, a battery usage screen, or the mode list.
 */
package app.solrilor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CardAdapter;
import app.battery.ComponentLauncher;
import app.common.BatteryPrefs;
import utils.BitmapUtils;
import com.battery.battery.BatteryActivity;
import com.welrovan.android13.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CardFragment extends Fragment implements CardAdapter.CardClickListener {

    private BatteryHomeFragment.TitleListener titleListener;

    private TextView titleText;

    private RecyclerView cardList;

    private AppCompatActivity activity;

    private CardAdapter cardAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCardClick(int position) {

        // Position 0 opens storage settings, 1 a battery usage screen with the same
        // device-specific component as BatteryHomeFragment, and 2 the mode list; other positions
        // do nothing.
        switch (position){

            case  0:

                Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");

                BitmapUtils.safeStartActivity(getActivity(), intent);

                break;

            case 1:

                try {

                    if(TextUtils.equals("HONOR", Build.BRAND) && TextUtils.equals("BLN-AL10", Build.MODEL)){

                        ComponentLauncher.openComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"),activity);

                    } else {

                        Intent usage;

                        usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");

                        usage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Started through the fragment with request code 2, so a result is
                        // delivered to this fragment's onActivityResult.
                        startActivityForResult(usage, 2);

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;
            case 2:
                // The mode list is added under tag card_content, and the current title is pushed
                // before the new one is set.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new
                        ModeListFragment(), "card_content").addToBackStack(null).commitAllowingStateLoss();

                BatteryActivity.titleStack.push(BatteryActivity.currentTitle);

                BatteryActivity.currentTitle = activity.getString(R.string.mode_fragment_title);

                if(titleListener != null){
                    titleListener.setTitle(activity.getString(R.string.mode_fragment_title));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        if (activity instanceof BatteryHomeFragment.TitleListener){
            this.titleListener = (BatteryHomeFragment.TitleListener) activity;
        }

        View root = inflater.inflate(R.layout.card_layout, container, false);

        Bundle bundle = getArguments();

        titleText = root.findViewById(R.id.cooler_card_title);

        // Without arguments the title keeps whatever the layout gives it.
        if (null != bundle) {

            if (bundle.containsKey("Clean")) {

                int cleanLifeTime = bundle.getInt("Clean");

                int level = BatteryPrefs.getInt(activity, "battery_level");

                // Level 0 or 1 forces the value to 1, so even an empty clean gives a bonus. Levels
                // 2 to 5 cap it at 4. Above 10 it is multiplied by a quarter of the stored
                // per-percent minutes (default 15) when that quarter is at least 1.
                if (level >= 0 && level <= 1){

                    cleanLifeTime = 1;

                }else if (level <= 5 && level > 1){

                    if (cleanLifeTime >= 4) {

                        cleanLifeTime = 4;

                    }

                }else if (level <= 5 || level > 10){// levels from 6 to 10 keep the value as is

                    long lifetime = BatteryPrefs.getLong(activity, "battery_lifetime", 15L);

                    if (lifetime / 4 >= 1){

                        // The product is computed as long, then cast. Example: count 3, level 50,
                        // lifetime 15: 3*15/4 = 45/4 = 11.
                        cleanLifeTime = (int)(cleanLifeTime * lifetime / 4);

                    }else {

                        cleanLifeTime = cleanLifeTime * 1;

                    }
                }

                // The title shows twice the computed value, 22 minutes in the example, while the
                // stored bonus grows by the value itself, 11.
                if (cleanLifeTime != 0) {

                    titleText.setText(activity.getResources().
                            getString(R.string.standy_extended) + " " + cleanLifeTime * 2 + " " + activity.getResources().
                            getString(R.string.minutes));

                    int cleanTime = BatteryPrefs.getInt(activity, "add_clean_lifetime");

                    cleanLifeTime = cleanLifeTime + cleanTime;

                    final String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date
                            (System.currentTimeMillis()));

                    // commit writes synchronously; CleanAppFragment splits this same timestamp
                    // format when deciding whether a new clean may run.
                    activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).edit().putString
                            ("clean_time", currentTime).commit();

                    BatteryPrefs.setInt(activity, cleanLifeTime, "add_clean_lifetime");

                    // setPackage keeps the broadcast inside this app; BatteryHomeFragment's
                    // RefreshReceiver, while registered, recomputes its display from the new
                    // bonus.
                    Intent refresh = new Intent();
                    refresh.setAction("com.battery.fragment.mObservedReceiver");
                    refresh.setPackage(activity.getPackageName());
                    activity.sendBroadcast(refresh);

                } else {
                    // Same estimate as BatteryHomeFragment.updateBatteryInfo. Example: level 50
                    // with bonuses 10 and 0 gives 15*50+10 = 760 minutes, shown as 12 hours 40
                    // minutes.
                    long lifetime;
                    if (level <= 10){
                        lifetime = BatteryPrefs.getLong(activity, "battery_lifetime", 9L);
                    }else {
                        lifetime = BatteryPrefs.getLong(activity, "battery_lifetime", 15L);
                    }

                    int cleanLifetime = BatteryPrefs.getInt(activity, "add_clean_lifetime");

                    int advancedLifetime = BatteryPrefs.getInt(activity, "add_advanced_time");

                    float lifeTime = lifetime * level + (cleanLifetime + advancedLifetime);

                    int hour = (int) (lifeTime / 60);

                    int min = (int) (lifeTime % 60);

                    StringBuilder lifeTimeText = new StringBuilder(activity.getResources().
                            getString(R.string.time_left)+ " ");

                    String hourText = hour + " " + activity.getResources().
                            getString(R.string.hour) + " ";

                    String minText = min + " " + activity.getResources().
                            getString(R.string.minute);

                    lifeTimeText.append(hourText);

                    lifeTimeText.append(minText);

                    titleText.setText(lifeTimeText.toString());
                }

            } else if (bundle.containsKey("cooler")) {

                // Reached only without a "Clean" key, so "Clean" wins when both are present.
                titleText.setText(activity.getResources().
                        getString(R.string.temp_normal));
            }
        }

        cardList = root.findViewById(R.id.card);

        cardList.setLayoutManager(new LinearLayoutManager(activity));

        cardList.setNestedScrollingEnabled(false);

        cardAdapter = new CardAdapter(activity);

        cardAdapter.setListener(this);

        cardList.setItemAnimator(new DefaultItemAnimator());

        cardList.setAdapter(cardAdapter);

        return root;
    }

}
