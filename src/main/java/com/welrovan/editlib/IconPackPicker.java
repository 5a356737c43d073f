/*
 * Collects every package that answers any of the pack intents and offers their labels in a dialog;
 * the package picked goes to IconPackListener. prepare() must run before show(), because show
 * queries only packIntents and finds nothing while that list is empty.
 */
package com.welrovan.editlib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.android13.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed icon packs, the apps that answer the launcher theme intents, for the user
 * to pick one.
 */
public class IconPackPicker {
    /**
     * The intents launcher themes and icon packs answer: GO, ADW and OPPO theme actions, Fede and
     * Apex categories.
     */
    public static final Intent[] PACK_INTENTS = {new Intent("com.gau.go.launcherex.theme"),
            new Intent("org.adw.launcher.THEMES"), new Intent("com.oplus.launcher.themes"),
            new Intent(Intent.ACTION_MAIN).addCategory("com.fede.launcher.THEME_ICONPACK"),
            new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME")};

    private final List<Intent> packIntents = new ArrayList<>();

    void prepare() {
        // Clearing first keeps repeated prepare calls from listing each intent twice.
        packIntents.clear();
        Collections.addAll(packIntents, PACK_INTENTS);
    }

    void show(EditInfoActivity activity, IconPackListener listener) {
        PackageManager packageManager = activity.getPackageManager();
        // LinkedHashMap keeps the order in which packs are found and keys on package name, so a
        // pack answering several intents appears once, with the label from its first match.
        Map<String, CharSequence> packs = new LinkedHashMap<>();
        for (Intent intent : packIntents) {
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                if (!packs.containsKey(info.activityInfo.packageName)) {
                    packs.put(info.activityInfo.packageName, info.loadLabel(packageManager));
                }
            }
        }
        if (packs.isEmpty()) {
            Toast.makeText(activity, R.string.edit_no_icon_pack, Toast.LENGTH_SHORT).show();
            return;
        }
        // A map's keys and values iterate in the same order, so the dialog's index which points at
        // the matching entry in packageNames.
        final String[] packageNames = packs.keySet().toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.edit_app_icon_pack)
                .setItems(packs.values().toArray(new CharSequence[0]), (dialog, which) -> listener.onPackPicked(packageNames[which]))
                .show();
    }
}
