/*
 * Two confirm dialogs for the big-file list. They change the selection flags on ChildItem entries,
 * keep the shared total JunkCleanFragment.selectedSize in step, and refresh the CacheListAdapter.
 * A size is added only when an entry goes from unselected to selected, and subtracted only on the
 * reverse, so a file is never counted twice.
 */
package app.battery;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.welrovan.android13.R;

import app.solrilor.JunkCleanFragment;
import app.battery.filelist.ChildItem;
import app.battery.filelist.CacheListAdapter;
import dialog.SelectDialog;

import java.util.List;
import java.util.Map;

public final class BigFilesDialogs {
  /**
   * Confirm selects one entry and has the adapter update its group's check state; cancel deselects
   * it. A null entry leaves the total alone, and the dialog only closes and refreshes. For
   * example, an unselected entry of size 200 raises the total by 200 on confirm, and confirming it
   * again later adds nothing.
   */
  public static void showItemSelectDialog(Context context, String name, ChildItem entry,
      CacheListAdapter adapter, int pos, List<List<Map<String, ChildItem>>> data) {
    SelectDialog dlg = new SelectDialog(context);
    View positive = dlg.getPositiveButton();
    View negative = dlg.getNegativeButton();
    dlg.setTitleText(context.getResources().getString(R.string.big_files_title));
    dlg.setMessageText(name);
    dlg.setConfirmText(context.getResources().getString(R.string.big_files_select));
    positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (entry != null) {
          // The selected total is raised only on confirm, and only for an entry not yet selected.
          if (!entry.isSelected()) {
            JunkCleanFragment.selectedSize += entry.getSize();
          }
          entry.setSelected(true);
          adapter.updateGroupChecked(pos, data);
        }
        dlg.dismiss();
        adapter.notifyDataSetChanged();
      }
    });


    negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deselecting a selected entry lowers JunkCleanFragment.selectedSize.
        if (entry != null) {
          if (entry.isSelected()) {
            JunkCleanFragment.selectedSize -= entry.getSize();
          }
          entry.setSelected(false);
        }
        dlg.dismiss();
        adapter.notifyDataSetChanged();
      }
    });
    dlg.show();
  }

  /**
   * Confirm flips the group's flag in checked and mirrors it onto groupCheckBox. It then marks
   * every child at groupPosition as selected, adding the size of each child that was not selected
   * yet. Cancel changes no state; it only closes the dialog and refreshes.
   */
  public static void showGroupSelectDialog(Context context, String name, CacheListAdapter adapter,
      int groupPosition, List<List<Map<String, ChildItem>>> data, CheckBox groupCheckBox, boolean[] checked) {
    SelectDialog dlg = new SelectDialog(context);
    View positive = dlg.getPositiveButton();
    View negative = dlg.getNegativeButton();
    dlg.setTitleText(context.getResources().getString(R.string.big_files_title));
    dlg.setMessageText(name);
    dlg.setConfirmText(context.getResources().getString(R.string.big_files_select));
    positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checked[groupPosition] = !checked[groupPosition];
        groupCheckBox.setChecked(checked[groupPosition]);

        for (int i = 0; i < data.get(groupPosition).size(); i++) {
          // Each child map must hold a ChildItem under "big".
          if (!data.get(groupPosition).get(i).get("big").isSelected()) {
            data.get(groupPosition).get(i).get("big").setSelected(true);
            JunkCleanFragment.selectedSize += data.get(groupPosition).get(i).get("big").getSize();
          }
        }
        dlg.dismiss();
        adapter.notifyDataSetChanged();
      }
    });
    negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dlg.dismiss();
        adapter.notifyDataSetChanged();
      }
    });
    dlg.show();
  }
}
