/*
 * Cancel button handler for the mode preview dialog; it only dismisses the dialog, leaving the
 * static mode fields as they are.
 */
package app.solrilor;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final ModePreviewDialogFragment dialog;

    DialogDismissListener(ModePreviewDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.getDialog().dismiss();
    }
}
