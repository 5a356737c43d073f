package com.welrovan.editlib;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The name field's text selection: the system's own cut, copy and paste menu, unchanged.
 */
class SelectionCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true starts the mode with the menu the system filled in.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false: the menu is left as it is.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // false lets the system handle its own items.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
