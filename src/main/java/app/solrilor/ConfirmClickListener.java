/*
 * Confirm button of the extended-time dialog. It opens the details page of each selected app
 * through SolriLorFragment.openSelectedAppSettings and then dismisses the dialog, including when
 * nothing is selected and only a toast is shown.
 */
package app.solrilor;

import android.app.Dialog;
import android.view.View;

    final class ConfirmClickListener implements View.OnClickListener {
        final SolriLorFragment fragment;
        final Dialog dialog;

        ConfirmClickListener(SolriLorFragment solriLorFragment, Dialog dialog) {
            this.fragment = solriLorFragment;
            this.dialog = dialog;
        }

        public final void onClick(View view) {
            SolriLorFragment.openSelectedAppSettings(this.fragment);
            this.dialog.dismiss();
        }
    }
