/*
 * Keeps one ARGB colour as a persisted int preference and edits it in a dialog built anew on each
 * click. onGetDefaultValue reads the XML default as a colour, and onSetInitialValue takes either
 * that or the stored int. showPickerDialog seeds a 0-255 slider with the alpha byte and a text
 * field with the low 24 bits. On confirm the two are merged into one colour, which is offered to
 * callChangeListener and is kept and persisted only if the listener accepts it.
 */
package com.extra.preferencelib.preferences.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.welrovan.android13.R;

/**
 * A colour preference: its dialog takes the colour as hex digits (RRGGBB) and its opacity on a slider, and
 * reports the colour picked as an Integer to the change listener, then keeps it.
 */
public class ColorPickerPreference extends Preference {
    private int colorValue = Color.BLACK;
    private boolean alphaSliderEnabled;
    private boolean hexValueEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    /**
     * Only the XML constructor turns both controls on; the one-argument constructor leaves them
     * false until the setters are called.
     */
    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        alphaSliderEnabled = true;
        hexValueEnabled = true;
    }

    public void setAlphaSliderEnabled(boolean enabled) {
        alphaSliderEnabled = enabled;
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValueEnabled = enabled;
    }

    public void setColorValue(int color) {
        colorValue = color;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current colorValue (black unless set earlier) is the fallback if
        // nothing has been stored yet.
        colorValue = restorePersistedValue ? getPersistedInt(colorValue) : (Integer) defaultValue;
    }

    @Override
    protected void onClick() {
        showPickerDialog();
    }

    public void showPickerDialog() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final SeekBar alpha = new SeekBar(getContext());
        alpha.setMax(255);
        alpha.setProgress(Color.alpha(colorValue));
        if (alphaSliderEnabled) {
            layout.addView(alpha);
        }
        final EditText hex = new EditText(getContext());
        hex.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hex.setHint(R.string.color_picker_hex);
        // Masking drops the alpha byte, so 0x80FF0000 shows as FF0000; opacity is edited only on
        // the slider.
        hex.setText(String.format("%06X", colorValue & 0xFFFFFF));
        if (hexValueEnabled) {
            layout.addView(hex);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(layout)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = colorValue;
                        try {
                            // A field left out of the layout is still read here and gives back the
                            // digits it was seeded with.
                            color = Color.parseColor("#" + hex.getText().toString().trim());
                        } catch (IllegalArgumentException e) {
                            // Not a colour: the colour stays as it was.
                        }
                        // Slider progress becomes the top byte: hex 00FF00 with progress 128 gives
                        // 0x8000FF00, and any alpha typed as eight hex digits is masked away.
                        color = (color & 0x00FFFFFF) | (alpha.getProgress() << 24);
                        if (callChangeListener(color)) {
                            colorValue = color;
                            persistInt(color);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
