/*
 * Full-screen dialog that hosts a TBLClassicUnit. onCreate inflates a layout with a content frame
 * and a progress bar, and showUnit later hides the bar and adds the unit to fill the frame.
 * showPortrait can lock the owning activity to portrait before showing. A Back key press goes to
 * the BackPressListener when one is set, and dismiss clears the context and listener.
 */
package app.stories;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.welrovan.android13.R;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.utils.d_2;

public final class FullScreenStoriesDialog extends AlertDialog {
    private TBLClassicUnit unit;

    private Context context;
    private FrameLayout contentView;
    private ProgressBar progressBar;

    @Nullable
    private BackPressListener backListener;

    public interface BackPressListener {
        void onBackPressed();
    }

    public FullScreenStoriesDialog(Context context, TBLClassicUnit unit) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.unit = unit;
        this.context = context;
    }

    /**
     * Both views stay null until onCreate runs, which happens when the dialog is first created or
     * shown. Calling this earlier neither hides the bar nor adds the unit.
     */
    public final void showUnit() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.addView(unit, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public final void setBackListener(BackPressListener listener) {
        backListener = listener;
    }

    public final void showPortrait(boolean opening) {
        try {
            // A context that is not an Activity throws ClassCastException, which is caught below,
            // and the dialog is still shown.
            final Activity activity = (Activity) context;
            if (opening && activity != null) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (final Exception ex) {
            d_2.d("a", ex.getMessage());
        }

        show();
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // After dismiss, showPortrait on this instance skips the orientation lock, since the null
        // context casts to a null activity.
        context = null;
        backListener = null;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_stories);

        contentView = this.findViewById(R.id.dialog_content_view);
        progressBar = this.findViewById(R.id.loading_progress_bar);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // With a listener set, Back is consumed here and never reaches the default handling.
        // Without one, the super call handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.onBackPressed();
            d_2.c("a", "Physical back button was pressed");

            result = true;
        }

        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
