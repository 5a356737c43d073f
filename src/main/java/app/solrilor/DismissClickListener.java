/*
 * Dismisses the given dialog on click; the fragment attaches it to the cancel row of its
 * extended-time confirm dialog.
 */
package app.solrilor;

import android.app.Dialog;
import android.view.View;

    final class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }
