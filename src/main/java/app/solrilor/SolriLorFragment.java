/*
 * Lists running launcher apps, lets the user tick them, and shows an extra battery time that is
 * the sum of per-app increments; confirming opens each ticked app's system details page. onResume
 * starts AppLoader on a worker thread, which fills apps, selectedState and timeIncrements and
 * posts message 1 to UiUpdateHandler to refresh the list and labels. While the list's first item
 * is fully visible, drags shrink or restore the header icon and title, and ExpandAnimation or
 * CollapseAnimation finishes the motion on release. A return with request code 2 stores the total
 * and shows a completion view whose circle CircleAnimator drives.
 */
package app.solrilor;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.view.CirCleView;
import com.welrovan.android13.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.adapters.AppListAdapter;
import app.battery.DividerItemDecoration;
import app.common.BatteryPrefs;
import model.AppInfo;

/**
 * The fragment is its own list touch listener, click listener for the extended-time and back
 * views, and adapter selection listener, so all three paths change the same fields.
 */
@Deprecated
public class SolriLorFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, AppListAdapter.AppSelectionListener {


    /**
     * Used to turn pixel text sizes back into the sp values that TextView.setTextSize expects.
     */
    private float scaledDensity;
    private RecyclerView appList;
    private AppListAdapter adapter;
    private FrameLayout advancedContent;
    private FrameLayout completeLayout;
    TextView extendedTimeView;
    /**
     * Written by AppLoader on a worker thread and read on the UI thread; index i matches key i in
     * selectedState and timeIncrements.
     */
    ArrayList apps = new ArrayList();
    /**
     * Rebuilt from scratch on every confirm by openSelectedAppSettings.
     */
    private ArrayList selectedApps = new ArrayList();
    private ArrayList unselectedApps = new ArrayList();
    /**
     * Full top margin of the header icon in pixels, taken from the advanced_saving_padding dimen.
     */
    private int basePadding = 0;
    /**
     * Y position at ACTION_DOWN; both drag distances are measured from it.
     */
    private float touchStartY = 0.0f;
    /**
     * Largest upward drag distance seen so far, with 0 meaning unset; collapse only advances when
     * the distance reaches it. CollapseAnimation sets it to viewHeight and ExpandAnimation clears
     * it.
     */
    private float dragReference = 0.0f;
    /**
     * Largest downward drag distance seen so far, with 0 meaning unset; it is also set to the
     * remaining header height after an upward step.
     */
    private float minDragY = 0.0f;
    /**
     * Natural size of the header icon measured in onCreateView, used as its full size when
     * scaling.
     */
    private float viewHeight = 0.0f;
    private float viewWidth = 0.0f;
    /**
     * Full title text size in pixels, read before any shrinking.
     */
    private float titleTextSize = 0.0f;
    /**
     * Set by a downward drag, which grows the header; swipedDown is set by an upward drag, which
     * shrinks it. The last direction chooses the animation on release.
     */
    private boolean swipedUp = false;
    private boolean swipedDown = false;
    private LinearLayoutManager layoutManager;
    /**
     * Total shown in the extended-time text. It starts from preferences, AppLoader replaces it
     * with the sum of increments, and setItemSelected adds or subtracts single increments.
     */
    int batteryLifetime = 0;
    /**
     * AppLoader splits the lifetime only when this value lies outside 0 to 5.
     */
    int batteryLevel = 0;
    /**
     * Maps a list position to its Integer increment of batteryLifetime.
     */
    HashMap timeIncrements = new HashMap();
    private LinearLayout completeIcon;
    CirCleView circleView;
    private LinearLayout topContent;
    TextView topTitle;
    private TextView bottomText;
    private ImageView topIcon;
    private LinearLayout.LayoutParams topIconParams;
    private LinearLayout.LayoutParams topTitleParams;
    UiUpdateHandler uiHandler;
    /**
     * The current header geometry; ExpandAnimation and CollapseAnimation start from these values.
     */
    private float targetWidth = 0.0f;
    private float targetHeight = 0.0f;
    private float targetTitleTextSize = 0.0f;
    private int targetTopMargin = 0;
    /**
     * ExpandAnimation runs animStep from 1 to animSteps; a value of 0 stops it.
     */
    private int animSteps = 10;
    private int animStep = 0;
    /**
     * Kept as floats because CollapseAnimation divides by collapseSteps in float arithmetic.
     */
    private float collapseSteps = 10.0f;
    private float collapseStep = 0.0f;
    CircleAnimator circleAnimator;
    AppCompatActivity activity;
    /**
     * Set just before the details pages launch and cleared on the first request-code-2 result, so
     * only a return that follows a confirm shows the completion view.
     */
    private boolean pendingSettingsReturn = false;
    /**
     * Maps a position to a Boolean selection. It is cleared in onCreateView and set to true for
     * every loaded position by AppLoader.
     */
    HashMap selectedState = new HashMap();
    /**
     * Frame counter for CircleAnimator, reset to 0 whenever the circle is reset.
     */
    int animTicks = 0;

    /**
     * Splits apps by selectedState into selected and unselected lists; positions with no entry go
     * into neither. With nothing selected it shows a toast and returns before setting
     * pendingSettingsReturn. Otherwise it starts the system details page for each selected package
     * with request code 2, reusing one Intent and replacing its data on each pass.
     */
    static void openSelectedAppSettings(SolriLorFragment f) {
        f.selectedApps.clear();
        f.unselectedApps.clear();
        for (int i = 0; i < f.apps.size(); i++) {
            if (f.selectedState.containsKey(i) && ((Boolean) f.selectedState.get(i)).booleanValue()) {
                f.selectedApps.add((AppInfo) f.apps.get(i));
            }
        }
        for (int i = 0; i < f.apps.size(); i++) {
            if (f.selectedState.containsKey(i) && !((Boolean) f.selectedState.get(i)).booleanValue()) {
                f.unselectedApps.add((AppInfo) f.apps.get(i));
            }
        }
        if (f.selectedApps.size() <= 0) {
            Toast.makeText(f.activity, f.getResources().getString(R.string.choose_non), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            f.pendingSettingsReturn = true;
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A failure for one package is printed and the loop moves on to the next.
            for (int i = 0; i < f.selectedApps.size(); i++) {
                localIntent.setData(Uri.fromParts("package", ((AppInfo) f.selectedApps.get(i)).packageName, null));
                try {
                    f.startActivityForResult(localIntent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes back from the accessibility settings opened by
        // AccessibilitySettingsListener. The same bottom dialog is shown again, with its enable
        // button leading back to settings and its cancel row only dismissing it.
        if (requestCode == 1) {
            Dialog dialog = new Dialog(this.activity, R.style.mydialog);
            View view = View.inflate(this.activity, R.layout.not_enabled_assist_dialog, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width, a fixed height from the assist_feature_dialog_height dimen, and bottom
            // gravity make a bottom sheet; the extended-time dialog in onClick uses the same
            // layout.
            lp.height = this.activity.getResources().getDimensionPixelOffset(R.dimen.assist_feature_dialog_height);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialog.show();
            FrameLayout enableNow = view.findViewById(R.id.enable_now);
            RelativeLayout cancel = view.findViewById(R.id.cancel);
            enableNow.setOnClickListener(new AccessibilitySettingsListener(this, dialog));
            cancel.setOnClickListener(new CancelClickListener(dialog));
        } else if (requestCode == 2 && this.pendingSettingsReturn) {
            this.pendingSettingsReturn = false;
            advancedContent.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            // The new total is added to the stored value. For example, lifetime 15 and a stored 10
            // give 25; the timestamp is written only when this sum is non-zero.
            int closed = batteryLifetime + BatteryPrefs.getInt(activity, "add_advanced_time");
            if (closed != 0) {
                SharedPreferences prefs = activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                // commit writes synchronously, so the timestamp is on disk before the stored total
                // is updated.
                prefs.edit().putString("advanced_time", format).commit();
            }
            BatteryPrefs.setInt(activity, closed, "add_advanced_time");
            // The icon fades from 0 to 1 over 800 ms, and the circle stays invisible until
            // CompleteAnimationListener restores it and starts its loop.
            this.completeIcon.setAlpha(0.0f);
            circleView.setAlpha(0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.completeIcon, View.ALPHA, this.completeIcon.getAlpha(), 1.0f);
            animator.setDuration(800L);
            animator.start();
            animator.addListener(new CompleteAnimationListener(this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View v) {
        // The extended-time text opens a confirm dialog whose enable button runs
        // openSelectedAppSettings through ConfirmClickListener.
        if (v.getId() == R.id.extended_time) {
            Dialog dialog = new Dialog(this.activity, R.style.mydialog);
            View view = View.inflate(this.activity, R.layout.enable_assist_dialog, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = this.activity.getResources().getDimensionPixelOffset(R.dimen.assist_feature_dialog_height);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialog.show();
            FrameLayout enableNow = view.findViewById(R.id.enable_now);
            RelativeLayout cancel = view.findViewById(R.id.cancel);
            enableNow.setOnClickListener(new ConfirmClickListener(this, dialog));
            cancel.setOnClickListener(new DismissClickListener(dialog));
        } else if (v.getId() == R.id.back_home) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Cached here because every helper and inner class reaches resources and the context
        // through this field.
        this.activity = (AppCompatActivity) getActivity();
        View rootView = layoutInflater.inflate(R.layout.advanced_saving_layout, viewGroup, false);
        this.advancedContent = rootView.findViewById(R.id.advanced_content);
        this.completeLayout = rootView.findViewById(R.id.complete);
        rootView.findViewById(R.id.back_home).setOnClickListener(this);
        this.completeIcon = rootView.findViewById(R.id.complete_icon);
        this.circleView = rootView.findViewById(R.id.circle);
        this.topContent = rootView.findViewById(R.id.ll_scale_top_content);
        this.topTitle = rootView.findViewById(R.id.tv_top_titile);
        this.bottomText = rootView.findViewById(R.id.tv_bottom);
        // Shows a count of 0 until UiUpdateHandler writes the real app count.
        this.bottomText.setText("0" + this.activity.getResources().getString(R.string.advanced_app_size));
        // The size comes in pixels from the paint, while the title is still at full size; drag
        // scaling uses it as the upper bound.
        this.titleTextSize = this.topTitle.getPaint().getTextSize();
        this.topIcon = rootView.findViewById(R.id.iv_top_pc);
        this.appList = rootView.findViewById(R.id.background_app);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.appList.setLayoutManager(this.layoutManager);
        this.appList.addItemDecoration(new DividerItemDecoration(452984831));
        this.appList.setOnTouchListener(this);
        this.appList.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new AppListAdapter(this.activity);
        this.adapter.setSelectionListener(this);
        this.appList.setAdapter(this.adapter);
        this.extendedTimeView = rootView.findViewById(R.id.extended_time);
        this.extendedTimeView.setOnClickListener(this);
        // Defaults to 15 when the preference is missing, and the long value is narrowed to int.
        this.batteryLifetime = (int) BatteryPrefs.getLong(this.activity, "battery_lifetime", 15L);
        this.batteryLevel = BatteryPrefs.getInt(this.activity, "battery_level");
        this.topIconParams = (LinearLayout.LayoutParams) this.topIcon.getLayoutParams();
        this.topTitleParams = (LinearLayout.LayoutParams) this.topTitle.getLayoutParams();
        
        this.scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Created on the main thread, so its messages, including those AppLoader sends from its
        // worker thread, are handled there.
        this.uiHandler = new UiUpdateHandler();

        // Not posted here; the loop starts only when CompleteAnimationListener fires at the end of
        // the completion fade-in.
        this.circleAnimator = new CircleAnimator();
        
        // Measuring with UNSPECIFIED before layout gives the icon's natural size, which acts as
        // the full header size in onTouch and in the animations.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.topIcon.measure(measureSpec, measureSpec);
        this.viewHeight = this.topIcon.getMeasuredHeight();
        this.viewWidth = this.topIcon.getMeasuredWidth();
        this.topContent.measure(measureSpec, measureSpec);
        this.topContent.getMeasuredHeight();
        this.selectedState.clear();
        this.basePadding = (int) getResources().getDimension(R.dimen.advanced_saving_padding);
        return rootView;
    }
    @Override
    public final void onResume() {
        // A new loader thread starts on every resume, including the return from the details pages,
        // so the list and increments are recomputed each time.
        new Thread(new AppLoader(this)).start();
        super.onResume();
    }

    /**
     * Sets the icon's size and top margin, uses the same margin as the title's bottom margin, and
     * sets the title size; a call with all zeros hides the header.
     */
    private void applyTopLayout(float layoutWidth, float layoutHeight, float titleSize, int topMargin) {
        this.topIconParams.width = (int) layoutWidth;
        this.topIconParams.height = (int) layoutHeight;
        this.topIconParams.gravity = 49;
        this.topIconParams.topMargin = topMargin;
        this.topIcon.setLayoutParams(this.topIconParams);

        this.topTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.topTitleParams.bottomMargin = topMargin;
        this.topTitle.setLayoutParams(this.topTitleParams);

        // The pixel size is divided by scaledDensity because setTextSize takes sp. For example, 48
        // px at 3.0 gives 16 sp.
        this.topTitle.setTextSize(titleSize / this.scaledDensity);
    }

    /**
     * Adapter callback. It updates only the positions AppLoader filled and adds or removes that
     * position's increment, then rewrites the label. For example, lifetime 15 with a deselected
     * increment of 4 gives 11.
     */
    public final void setItemSelected(int position, boolean selected) {
        if (this.selectedState.containsKey(position)) {
            this.selectedState.put(position, selected);
        }
        if (this.timeIncrements.containsKey(position)) {
            int t = this.batteryLifetime;
            if (selected) {
                this.batteryLifetime = ((Integer) this.timeIncrements.get(position)).intValue() + t;
            } else {
                this.batteryLifetime = t - ((Integer) this.timeIncrements.get(position)).intValue();
            }
        }

        this.extendedTimeView.setText(
                this.activity.getResources().getString(R.string.add_time) + " " +
                        this.batteryLifetime + " " +
                        this.activity.getResources().getString(R.string.time));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touches are handled only while the list is scrolled to its top; returning false
        // otherwise lets the RecyclerView scroll normally.
        if (this.layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // On release, a downward drag expands the header back to full size from step 1 and
                // an upward drag collapses it to zero. Both return false so the list still gets
                // the event.
                if (this.swipedUp && this.targetTitleTextSize <= this.titleTextSize) {
                    this.animStep = 1;
                    this.topIcon.post(new ExpandAnimation());
                    return false;
                } else if (this.swipedDown && this.targetTitleTextSize >= 0.0f) {
                    this.collapseStep = 1.0f;
                    this.topIcon.post(new CollapseAnimation());
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < this.touchStartY) {
                    // Dragging upwards shrinks the header
                    this.swipedUp = false;
                    this.swipedDown = true;
                    float diff = this.touchStartY - event.getY();
                    // The first upward move seeds the reference with the current distance.
                    if (this.dragReference == 0.0f) {
                        this.dragReference = diff;
                    }
                    // The header only shrinks further when the distance reaches the previous
                    // maximum, so moving back down a little inside the same upward drag does
                    // nothing.
                    if (diff > 0.0f && this.dragReference <= diff) {
                        this.dragReference = diff;
                        float l = this.viewWidth;
                        float tempL = l - diff;
                        // (int) tempL * l / l is the truncated remaining width. For example, a
                        // viewWidth of 120 and a diff of 30.6 give 89.
                        if (tempL > 0.0f && tempL < l) {
                            this.targetWidth = ((int) tempL) * l / l;
                        }
                        float h = this.viewHeight;
                        float tempH = h - diff;
                        if (tempH > 0.0f && tempH < h) {
                            float truncatedH = (int) tempH;
                            this.targetHeight = ((int) tempH) * h / h;
                            // Margin and title scale with the remaining height fraction. For
                            // example, viewHeight 100 and diff 25 leave 75, so a basePadding of 40
                            // gives margin 30 and a 60 px title becomes 45 px.
                            this.targetTopMargin = (int) ((this.basePadding * truncatedH) / h);
                            this.targetTitleTextSize = (truncatedH * this.titleTextSize) / h;
                            applyTopLayout(this.targetWidth, this.targetHeight, this.targetTitleTextSize, this.targetTopMargin);
                        }
                        float w = this.viewWidth;
                        float tempH2 = w - diff;
                        float heightLeft = this.viewHeight - diff;
                        // Once the drag reaches the full width or height, the header is set to
                        // zero size and false is returned so further movement scrolls the list.
                        if (tempH2 < 0.0f || tempH2 >= w || heightLeft <= 0.0f || heightLeft >= this.viewHeight) {
                            this.targetWidth = 0.0f;
                            this.targetHeight = 0.0f;
                            this.targetTopMargin = 0;
                            this.targetTitleTextSize = 0.0f;
                            applyTopLayout(0.0f, 0.0f, 0.0f, 0);
                            return false;
                        }
                        // Stores the remaining header height, which the downward branch then
                        // compares against its drag distance.
                        this.minDragY = this.viewHeight - this.dragReference;
                        return true;
                    } else if (this.dragReference >= this.viewHeight) {
                        return false;
                    }
                } else {
                    // Dragging downwards grows the header back
                    this.swipedUp = true;
                    this.swipedDown = false;
                    // Downward drag distance from the touch start.
                    float posY = event.getY() - this.touchStartY;
                    if (this.minDragY == 0.0f) {
                        this.minDragY = posY;
                    }
                    // Growth happens only while minDragY is positive and the drag goes beyond it.
                    if (this.minDragY > 0.0f && this.minDragY < posY) {
                        this.minDragY = posY;
                        float al = this.viewWidth;
                        float tempW = al - posY;
                        if (tempW > 0.0f && tempW < al) {
                            // (al * posY) / al is posY, so the header's width and height follow
                            // the drag distance itself. For example, viewHeight 100, posY 30 and
                            // basePadding 40 give height 30, margin 12, and 18 px for a 60 px
                            // title.
                            this.targetWidth = (al * posY) / al;
                        }
                        float w = this.viewHeight;
                        float newHeight = w - posY;
                        if (newHeight > 0.0f && newHeight < w) {
                            this.targetHeight = (posY * w) / w;
                            this.targetTopMargin = (int) ((this.basePadding * posY) / w);
                            this.targetTitleTextSize = (posY * this.titleTextSize) / w;
                            applyTopLayout(this.targetWidth, this.targetHeight, this.targetTitleTextSize, this.targetTopMargin);
                        }
                        float h = this.viewWidth;
                        float tempWidth = h - posY;
                        float heightLeft = this.viewHeight - posY;
                        // Once the drag reaches the full size, every target snaps back to the full
                        // header values.
                        if (tempWidth < 0.0f || tempWidth >= h || heightLeft <= 0.0f || heightLeft >= this.viewHeight) {
                            this.targetWidth = this.viewWidth;
                            this.targetHeight = this.viewHeight;
                            this.targetTopMargin = (int) getResources().getDimension(R.dimen.advanced_saving_padding);
                            this.targetTitleTextSize = this.titleTextSize;
                            applyTopLayout(this.targetWidth, this.targetHeight, this.targetTitleTextSize, this.targetTopMargin);
                        }
                        // Keeps the still-collapsed amount so a later upward drag resumes from the
                        // current size.
                        this.dragReference = this.viewHeight - posY;
                    }
                    return true;
                }
                break;
        }
        // Every other action, such as ACTION_CANCEL, is consumed.
        return true;
    }

    /**
     * Steps the circle once per posted frame for 51 ticks, then resets it and waits one second
     * before starting again. The loop has no stop of its own.
     */
    final class CircleAnimator implements Runnable {
        public final void run() {
            SolriLorFragment f = SolriLorFragment.this;
            if (f.animTicks < 51) {
                f.circleView.step();
                f.circleView.post(f.circleAnimator);
                f.animTicks++;
                return;
            }
            f.animTicks = 0;
            f.circleView.reset();
            f.circleView.postDelayed(f.circleAnimator, 1000L);
        }
    }

    /**
     * Refreshes the labels and the adapter from apps when message 1 arrives. It zeros the total
     * and shows the normal alert title if the list is empty.
     */
    final class UiUpdateHandler extends Handler {
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                SolriLorFragment f = SolriLorFragment.this;
                if (f.apps.size() <= 0) {
                    f.batteryLifetime = 0;
                    f.topTitle.setText(f.activity.getResources().getString(R.string.battery_alert_normal));
                }
                f.extendedTimeView.setText(
                        f.activity.getResources().getString(R.string.add_time) + " " +
                                f.batteryLifetime + " " +
                                f.activity.getResources().getString(R.string.time));
                f.bottomText.setText(f.apps.size() +
                        f.activity.getResources().getString(R.string.advanced_app_size));


                // The adapter receives the fragment's own list object, then a full data-set change
                // is signalled.
                f.adapter.setItems(f.apps);
                f.adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Moves each value from its target toward full size in animSteps equal steps posted 5 ms
     * apart. For example, targetHeight 30 and viewHeight 100 give 30 + 70 * 5 / 10 = 65 at step 5.
     * The margin term uses integer division.
     */
    final class ExpandAnimation implements Runnable {
        ExpandAnimation() {
        }

        public final void run() {
            SolriLorFragment f = SolriLorFragment.this;
            if (f.animStep <= f.animSteps && f.animStep > 0) {
                f.applyTopLayout(f.targetWidth + ((f.viewWidth - f.targetWidth) * f.animStep) / f.animSteps, f.targetHeight +
                                ((f.viewHeight - f.targetHeight) * f.animStep) / f.animSteps, f.targetTitleTextSize +
                                ((f.titleTextSize - f.targetTitleTextSize) * f.animStep) / f.animSteps, f.targetTopMargin +
                                ((f.basePadding - f.targetTopMargin) * f.animStep) / f.animSteps);

                // The next frame reads animStep after this increment, because it runs later on the
                // same thread.
                f.topIcon.postDelayed(new ExpandAnimation(), 5L);
                f.animStep++;
            } else {
                // After the last step, the targets record full size, so the touch state matches an
                // expanded header: minDragY is set to viewHeight and dragReference is cleared.
                f.targetWidth = f.viewWidth;
                f.targetHeight = f.viewHeight;
                f.targetTopMargin = (int) f.getResources().getDimension(R.dimen.advanced_saving_padding);
                f.targetTitleTextSize = f.titleTextSize;
                f.minDragY = f.viewHeight;
                f.dragReference = 0.0f;
            }
        }
    }

    /**
     * Removes collapseStep / collapseSteps of each current target on every frame, 5 ms apart,
     * reaching zero at the last step. For example, targetHeight 60 at step 4 gives 60 - 4 * 60 /
     * 10 = 36.
     */
    final class CollapseAnimation implements Runnable {
        CollapseAnimation() {
        }

        public final void run() {
            SolriLorFragment f = SolriLorFragment.this;
            if (f.collapseStep > 0.0f && f.collapseStep <= f.collapseSteps) {
                f.applyTopLayout(f.targetWidth - (f.collapseStep * f.targetWidth) / f.collapseSteps, f.targetHeight - (f.collapseStep * f.targetHeight) / f.collapseSteps, f.targetTitleTextSize - (f.collapseStep * f.targetTitleTextSize) / f.collapseSteps, (int) (f.targetTopMargin - ((f.collapseStep * ((float) ((int) f.targetTopMargin))) / f.collapseSteps)));
                f.topIcon.postDelayed(new CollapseAnimation(), 5L);
                f.collapseStep += 1.0f;
            } else {
                // The targets then record a fully collapsed header. dragReference becomes
                // viewHeight, so upward drags return false at once, and minDragY returns to unset.
                f.targetWidth = 0.0f;
                f.targetHeight = 0.0f;
                f.targetTopMargin = 0;
                f.targetTitleTextSize = 0.0f;
                f.dragReference = f.viewHeight;
                f.minDragY = 0.0f;
            }
        }
    }
}
