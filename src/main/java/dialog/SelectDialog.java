/*
 * Wraps the select_dialog layout in the mydialog style. Callers set the texts through the setters
 * and attach their own click listeners to the buttons the getters return; the dialog attaches none
 * itself.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrovan.android13.R;

/**
 * A dialog that asks to confirm a choice: a title, a message, a cancel and a confirm button.
 */
public class SelectDialog extends Dialog {
    public SelectDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.select_dialog);
    }

    public View getPositiveButton() {
        return findViewById(R.id.select_dialog_confirm);
    }

    public View getNegativeButton() {
        return findViewById(R.id.select_dialog_cancel);
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.select_dialog_title)).setText(text);
    }

    public void setMessageText(String text) {
        ((TextView) findViewById(R.id.select_dialog_message)).setText(text);
    }

    /**
     * The confirm view is cast to TextView, so the layout's confirm button must be one; a Button
     * qualifies.
     */
    public void setConfirmText(String text) {
        ((TextView) getPositiveButton()).setText(text);
    }
}
