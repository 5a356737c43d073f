/*
 * Handles the enable button of the fragment's bottom dialog. It opens the system accessibility
 * settings for a result with request code 1, which the fragment's onActivityResult answers by
 * showing its not-enabled dialog again. It then dismisses the dialog.
 */
package app.solrilor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

    final class AccessibilitySettingsListener implements View.OnClickListener {
        final SolriLorFragment fragment;
        final Dialog dialog;

        AccessibilitySettingsListener(SolriLorFragment solriLorFragment, Dialog dialog) {
            this.fragment = solriLorFragment;
            this.dialog = dialog;
        }

        public final void onClick(View view) {
            Fragment f = this.fragment;
            // Nothing is launched when the fragment is detached, and launch failures are
            // swallowed; the dialog is dismissed in every case.
            if (f.getActivity() != null) {
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                try {
                    f.startActivityForResult(intent, 1);
                } catch (Exception ignored) {
                }
            }
            this.dialog.dismiss();
        }
    }
