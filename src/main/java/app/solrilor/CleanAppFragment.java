/*
 * Runs a timed clean-up screen: a 0 to 100 progress circle ticks every 40 ms while AppListLoader
 * fills appInfos on a background thread and signals CleanHandler with message 1. The handler
 * checks that the app count changed and that the minute moved on since the last clean. It then
 * shows the apps, stops their background processes off the main thread, records the new count and
 * sets appsLoaded. After that, progress ticks send message 2 at evenly spaced points up to 90,
 * each removing one grid row of five. At 100 the fragment pops itself and opens CardFragment with
 * the cleaned count.
 */
package app.solrilor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CleanAppAdapter;
import app.battery.AppUtils;
import app.battery.ToastUtils;
import model.AppInfo;
import app.common.BatteryPrefs;
import com.battery.battery.BatteryActivity;
import com.battery.view.CirCleProgressView;
import com.welrovan.android13.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanAppFragment extends Fragment {
    /**
     * Raw list of AppInfo shared across threads: AppListLoader appends to it, the kill thread
     * reads it, and CleanHandler removes rows from it on the main thread.
     */
    ArrayList appInfos = new ArrayList<>();
    AppCompatActivity activity;
    /**
     * Bound to the looper of the thread that creates it in onCreateView; AppListLoader and
     * progressRunnable send through it.
     */
    CleanHandler scanHandler;
    private CirCleProgressView progressView;
    /**
     * Tick counter from 0 to 100; progressRunnable stops outside that range.
     */
    private int progress = 0;
    /**
     * Cleared by onStop and at 100, which makes a pending progressRunnable post return without
     * reposting.
     */
    private boolean running = false;
    private BatteryHomeFragment.TitleListener titleListener;
    private RecyclerView appRecycler;
    private CleanAppAdapter appAdapter;
    /**
     * Absolute difference between loaded and currently listed apps, set by the kill thread and
     * passed to CardFragment as "Clean"; stays 0 when no clean ran.
     */
    private int cleanedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        if (activity instanceof BatteryHomeFragment.TitleListener) {
            this.titleListener = (BatteryHomeFragment.TitleListener) activity;
        }

        View root = inflater.inflate(R.layout.clean_app_layout, container, false);

        progressView = root.findViewById(R.id.circle_progress);

        appRecycler = root.findViewById(R.id.app);

        // Five columns, matching the rows of five that message 2 removes.
        appRecycler.setLayoutManager(new GridLayoutManager(activity, 5));

        appAdapter = new CleanAppAdapter(activity);

        appRecycler.setAdapter(appAdapter);

        appRecycler.setItemAnimator(new DefaultItemAnimator());

        progress = 0;

        running = true;

        progressView.reset();

        // Each tick reposts itself after 40 ms, so a full run takes about 100 * 40 ms = 4 s.
        progressView.postDelayed(progressRunnable, 40);

        // Created before the loader thread starts, because AppListLoader sends message 1 through
        // scanHandler.
        scanHandler = new CleanHandler();

        new Thread(new AppListLoader(this)).start();

        return root;
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            if (progress < 0 || progress > 100 || running == false) {
                return;
            }

            progress++;

            progressView.setProgress(progress);

            progressView.postDelayed(progressRunnable, 40);

            final int appCount = appInfos.size();

            // Rows are removed only after the kill thread sets appsLoaded, so a skipped clean
            // leaves the grid intact and just runs to 100.
            if (appInfos.size() > 0 && appsLoaded && appCount > 0) {

                if (stepSize == 0) {

                    // The step is fixed once: rows = ceil(count/5), spread between the current
                    // progress and 90. Example: 12 apps first seen at progress 30 give 3 rows and
                    // stepSize (90-30)/3 = 20; since milestone starts at 1, rows go at 50, 70 and
                    // 90.
                    int lines = appCount / 5;

                    if (appCount % 5 != 0) {

                        ++lines;
                    }

                    stepBase = progress;

                    int max = 90;

                    stepSize = (max - stepBase) / lines;

                }

                int previousProgress = stepBase + milestone * stepSize;

                // Exact equality is needed. If stepSize is 0 because there are more rows than
                // points left, stepBase is set to progress again on every tick, so every tick then
                // removes a row.
                if (previousProgress == progress) {

                    Message message = scanHandler.obtainMessage();

                    message.what = 2;

                    scanHandler.sendMessage(message);

                    ++milestone;
                }
            }

            // The clean screen's back-stack entry is popped before the card is added. currentTitle
            // is replaced without a push, so the title pushed when this screen opened stays on the
            // stack for the card.
            if (progress == 100) {
                progress = 0;
                running = false;
                CardFragment cardFragment = new CardFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("Clean", cleanedCount);
                cardFragment.setArguments(bundle);

                activity.getSupportFragmentManager().popBackStack();
                FragmentTransaction transitionFragment = activity.getSupportFragmentManager().
                        beginTransaction();
                // card_anim animates the entering card and fade_anim the leaving fragment.
                transitionFragment.setCustomAnimations(R.anim.card_anim, R.anim.fade_anim);
                transitionFragment.replace(R.id.fragment_container, cardFragment,
                        "card_fragment").addToBackStack(null).commitAllowingStateLoss();
                BatteryActivity.currentTitle = activity.getResources().
                        getString(R.string.card_title);
                if (titleListener != null) {
                    titleListener.setTitle(activity.getResources().
                            getString(R.string.card_title));
                }

            }
        }
    };

    private int milestone = 1;

    private int stepSize = 0;

    private int stepBase = 0;

    /**
     * The stored yyyy-MM-dd HH:mm:ss string is split on space, dash and colon by CleanHandler;
     * commit writes synchronously.
     */
    public void saveCleanTime() {

        final String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date
                (System.currentTimeMillis()));

        activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).edit().putString
                ("clean_time", currentTime).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the animation again from zero after onStop stopped it.
        if (!running) {
            running = true;
            progressView.postDelayed(progressRunnable, 40);
        }
    }

    @Override
    public void onStop() {

        // Resets progress and the view so onStart begins at 0; a pending tick then finds running
        // false and stops.
        running = false;
        progress = 0;
        progressView.reset();
        super.onStop();
    }

    /**
     * Set to true by the kill thread; gates row removal in progressRunnable.
     */
    private boolean appsLoaded = false;

    final class CleanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Message 1 comes from AppListLoader once apps are found, message 2 from
            // progressRunnable at each row point.
            switch (msg.what) {

                case 1:

                    int previous = BatteryPrefs.getInt(activity, "clean_app_size");

                    // An unchanged count since the last clean shows the nothing-to-clean toast and
                    // leaves appsLoaded false.
                    if (appInfos.size() != previous) {

                        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                                format(new Date(System.currentTimeMillis()));

                        // With no stored clean time a fixed default timestamp is read, which is
                        // then compared like any stored one.
                        String beforeTime = activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE).
                                getString("clean_time", "2017-01-01 00:00:00");

                        boolean elapsed = false;
                        try {

                            String[] currentArr = currentTime.split(" ");

                            String[] beforeArr = beforeTime.split(" ");

                            String[] currentDateArr = currentArr[0].split("-");

                            String[] beforeDateArr = beforeArr[0].split("-");

                            // Year, month and day are compared numerically; any difference counts
                            // as elapsed.
                            for (int i = 0; i < currentDateArr.length; i++) {

                                if (Integer.parseInt(currentDateArr[i]) != Integer.parseInt(beforeDateArr[i])) {

                                    elapsed = true;
                                    break;
                                }
                            }

                            // on the same day, any change of hour or minute counts as elapsed
                            if (!elapsed) {

                                String currentTimeArr[] = currentArr[1].split(":");

                                String beforeTimeArr[] = beforeArr[1].split(":");

                                // Example: 10:05:30 after 10:04:50 counts as elapsed, while
                                // 10:05:50 after 10:05:10 does not, since seconds are ignored.
                                if (Integer.parseInt(currentTimeArr[0]) - Integer.parseInt(beforeTimeArr[0]) != 0
                                        || Math.abs(Integer.parseInt(currentTimeArr[1]) -
                                        Integer.parseInt(beforeTimeArr[1])) >= 1) {

                                    elapsed = true;
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure counts as not elapsed, so no clean runs.
                            elapsed = false;
                        }

                        if (elapsed) {

                            saveCleanTime();

                            // The adapter receives the loaded list before the kill thread runs, so
                            // the grid shows the apps that are then removed row by row.
                            appAdapter.setItems(appInfos);

                            appAdapter.notifyDataSetChanged();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Context context = getOuter().activity;

                                    ArrayList appInfos = getOuter().appInfos;

                                    if (null != appInfos) {

                                        try {

                                            if (appInfos.size() > 0) {

                                                // Each non-null package name is passed to
                                                // killBackgroundProcesses; any exception ends the
                                                // loop silently.
                                                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                                                for (int i = 0; i < appInfos.size(); i++) {

                                                    String packageName = ((AppInfo) appInfos.get(i)).packageName;

                                                    if (packageName != null) {

                                                        am.killBackgroundProcesses(packageName);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    // Set after the kill loop, letting progressRunnable start
                                    // removing rows.
                                    appsLoaded = true;

                                    List<String> userApps;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上更换方案
                                        userApps = AppUtils.getUserInstalledPackages(activity);
                                    } else {
                                        userApps = AppUtils.getRunningBackgroundApps(activity);
                                    }
                                    if (null != userApps && userApps.size() > 0) {

                                        // Example: 12 apps loaded and 9 listed now gives
                                        // cleanedCount 3. The listed count becomes clean_app_size,
                                        // the baseline this handler and
                                        // BatteryHomeFragment.updateCleanLifetime compare against.
                                        cleanedCount = Math.abs(getOuter().appInfos.size() - userApps.size());
                                        BatteryPrefs.setInt(activity, userApps.size(), "clean_app_size");
                                    }
                                }
                            }).start();

                        } else {

                            ToastUtils.makeToastWithText(activity, activity.getString(R.string.nothing_clean)).show();
                        }

                    } else {

                        ToastUtils.makeToastWithText(activity, activity.getString(R.string.nothing_clean)).show();
                    }
                    break;

                case 2:

                    // Removes up to five items from the front, each reported at position 0 because
                    // the next item moves there; the range change then rebinds what is left.
                    if (appInfos.size() >= 5) {

                        for (int i = 0; i < 5; i++) {

                            appInfos.remove(0);

                            appAdapter.notifyItemRemoved(0);
                        }

                    } else {

                        final int remaining = appInfos.size();

                        for (int i = 0; i < remaining; i++) {

                            appInfos.remove(0);

                            appAdapter.notifyItemRemoved(0);
                        }
                    }
                    appAdapter.notifyItemRangeChanged(0, appInfos.size());
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        /**
         * Gives the anonymous thread its enclosing fragment.
         */
        final CleanAppFragment getOuter() {
            return CleanAppFragment.this;
        }
    }
}
