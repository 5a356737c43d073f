/*
 * Shows a Taboola feed of content under a toolbar, switching between a loading spinner, a failure
 * view and the feed unit. onCreate colours the status bar and toolbar, then attaches the layout's
 * unit to a Taboola page with a listener and fetches content. The listener's success and failure
 * callbacks decide which of the three views is visible. Pause and resume are reported to the Umeng
 * analytics agent.
 */
package com.a13.ad;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.android13.R;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;
import com.umeng.analytics.MobclickAgent;

public class NewsAdActivity extends AppCompatActivity {

    TBLClassicUnit classicUnit;
    TBLClassicPage classicPage;
    ProgressBar loadingBar;
    View failView;


    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_ad_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        loadingBar = findViewById(R.id.loading);
        failView = findViewById(R.id.loading_fail);
        setSupportActionBar(toolbar);

        Window window = getWindow();
        // setStatusBarColor only takes effect when translucent status is cleared and the window
        // draws system bar backgrounds. The toolbar gets the same colour so the two read as one
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color_primary_dark));

        try {
            classicPage = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
            classicUnit = findViewById(R.id.taboola_view);
            // The listener reads the classicUnit, loadingBar and failView fields, so they must be
            // assigned before any callback runs, as they are just above.
            classicPage.addUnitToPage(classicUnit,
                    "Below Homepage Thumbnails App",
                    "alternating-thumbnails-a",
                    2,
                    new TBLClassicListener() {
                        @Override
                        public void onAdReceiveSuccess() {
                            super.onAdReceiveSuccess();
                            // On success the spinner and failure view are removed from layout and
                            // the feed is shown.
                            loadingBar.setVisibility(View.GONE);
                            failView.setVisibility(View.GONE);
                            classicUnit.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdReceiveFail(String description) {
                            super.onAdReceiveFail(description);
                            // On failure the unit is hidden but keeps its space, while the failure
                            // view replaces the spinner.
                            loadingBar.setVisibility(View.GONE);
                            failView.setVisibility(View.VISIBLE);
                            classicUnit.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onEvent(int eventType, String description) {
                            // This and the remaining overrides only delegate to the default
                            // listener behaviour.
                            super.onEvent(eventType, description);
                        }

                        @Override
                        public boolean onItemClick(String itemId, String clickUrl, String placement, boolean isOrganic, String thumbnailId) {
                            return super.onItemClick(itemId, clickUrl, placement, isOrganic, thumbnailId);
                        }

                        @Override
                        public void onResize(int height) {
                            super.onResize(height);
                        }

                        @Override
                        public void onTaboolaWidgetOnTop() {
                            super.onTaboolaWidgetOnTop();
                        }

                        @Override
                        public void onUpdateContentCompleted() {
                            super.onUpdateContentCompleted();
                        }

                    });

            // Sets the initial state before fetching: spinner shown, unit and failure view hidden.
            // The callbacks above change it once content arrives or fails.
            classicUnit.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            failView.setVisibility(View.INVISIBLE);
            classicUnit.fetchContent();
            classicUnit.setHapticFeedbackEnabled(false);

        } catch (Exception e) {
            // Any setup error hides the spinner and shows the failure view. The unit's visibility
            // is not touched here.
            loadingBar.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home button acts as back, and the item is still passed to the
            // superclass afterward.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The analytics agent's session timing follows the activity's pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
