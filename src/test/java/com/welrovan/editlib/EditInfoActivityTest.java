/*
 * Robolectric tests of the screen that edits one home-screen app's name and icon, opened by a long
 * press on the home grid. Before each test a single Camera app with a blue round icon is installed
 * through Host and a fresh Launcher is built. edit() long-presses that app's cell and builds the
 * EditInfoActivity from the intent the launcher recorded as started. Tests then change the name,
 * pick templates, pictures or boxes, press OK, cancel or back, and check the preview, the home
 * cell, the broadcasts sent, toasts and dialogs. ok() must come before reading the home cell,
 * since it also runs the work queued on the main thread.
 */
package com.welrovan.editlib;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.a13.launcher.Launcher;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.launcher.model.AppsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditInfoActivityTest {
    /**
     * Rebuilt in home() before every test; cell() reads the grid from it.
     */
    private Launcher launcher;

    @Before
    public void home() {
        // Static fields can outlive one test in the same sandbox, so AppsProvider's instance is
        // cleared to keep a value from an earlier test from being reused.
        ReflectionHelpers.setStaticField(AppsProvider.class, "instance", null);
        // Installed before the launcher is built, so the Camera app is in the grid from the start;
        // the blue is what the icon-centre checks expect.
        Host.installApp("com.example.camera", "Camera", Color.BLUE);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private TextView cell() {
        GridView apps = launcher.findViewById(R.id.apps_view);
        // With one app installed, the first laid-out child of the grid is the Camera cell.
        return (TextView) apps.getChildAt(0);
    }

    private static Bitmap icon(TextView cell) {
        // Index 1 of the compound drawables is the top one; the cast fails if the icon there is
        // not a BitmapDrawable.
        return ((BitmapDrawable) cell.getCompoundDrawables()[1]).getBitmap();
    }

    /**
     * Long-presses the app on the home screen and opens the edit screen it starts.
     */
    private EditInfoActivity edit() {
        // The long click must be consumed; getNextStartedActivity also removes the intent, so
        // later checks of started activities do not see it again.
        assertTrue(cell().performLongClick());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(EditInfoActivity.class, started).setup().get();
    }

    private static View template(EditInfoActivity editor, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the positions
        // used (0 to 4 and 9) must fit on the 360x640 dp screen.
        return ((RecyclerView) editor.findViewById(R.id.template_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap shown(EditInfoActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.info_icon)).getDrawable()).getBitmap();
    }

    private static void ok(EditInfoActivity editor) {
        editor.findViewById(R.id.edit_ok).performClick();
        assertTrue(editor.isFinishing());
        // Runs the work posted on the main thread, such as broadcast delivery, so the launcher's
        // cell reflects the edit afterwards.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOpensTheEditorWithTheAppsIconAndName() {
        EditInfoActivity editor = edit();

        assertEquals("Camera", ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString());
        // The centre of the round blue icon is opaque blue, unlike its clear corners.
        assertEquals(Color.BLUE, shown(editor).getPixel(shown(editor).getWidth() / 2, shown(editor).getHeight() / 2));
        // The apply-in-drawer box uses appcompat's checkbox id and starts shown and checked.
        CheckBox applyInDrawer = editor.findViewById(androidx.appcompat.R.id.checkbox);
        assertTrue(applyInDrawer.isShown() && applyInDrawer.isChecked());
    }

    @Test
    public void renameAndOkRenamesTheAppOnTheHome() {
        EditInfoActivity editor = edit();
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText(" Photos ");
        ok(editor);

        // The name typed with spaces around it comes back trimmed.
        assertEquals("Photos", cell().getText().toString());
        assertEquals(Color.BLUE, icon(cell()).getPixel(icon(cell()).getWidth() / 2, icon(cell()).getHeight() / 2));
    }

    @Test
    public void templateMasksTheIconWithItsShape() {
        EditInfoActivity editor = edit();
        // A tenth of the width from the top-left corner: for a 96-pixel icon that is (9, 9), about
        // 55 pixels from the centre and so outside a circle of radius 48.
        int near = shown(editor).getWidth() / 10;
        // The round icon leaves the corners clear.
        assertEquals(0, Color.alpha(shown(editor).getPixel(near, near)));

        // Template 4 fills the corner and template 3 leaves it clear; ending on 4 means the saved
        // icon has an opaque corner.
        template(editor, 4).performClick();
        assertEquals(255, Color.alpha(shown(editor).getPixel(near, near)));
        template(editor, 3).performClick();
        assertEquals(0, Color.alpha(shown(editor).getPixel(near, near)));
        template(editor, 4).performClick();
        ok(editor);

        Bitmap home = icon(cell());
        assertEquals(255, Color.alpha(home.getPixel(home.getWidth() / 10, home.getHeight() / 10)));
    }

    @Test
    public void galleryPickWithNoCropAppSetsTheIcon() throws Exception {
        EditInfoActivity editor = edit();
        // Template 2 picks a gallery picture; without the media permission the first click only
        // starts the request, with request code 1.
        template(editor, 2).performClick();
        // Without access to the pictures it asks for it first.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        template(editor, 2).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The started intent is a chooser wrapping an ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picture = new File(editor.getCacheDir(), "picture.png");
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // No app crops: the system finds no activity for the crop intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picture, brought to the icon's size, replaces the blue icon (Robolectric's MediaStore
        // reads every picture as a blank one).
        Bitmap picked = shown(editor);
        // The picture is scaled to the app_icon_size dimension; its centre pixel is 0, fully
        // transparent.
        assertEquals(editor.getResources().getDimensionPixelSize(R.dimen.app_icon_size), picked.getWidth());
        assertEquals(0, picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2));
        ok(editor);
        // sameAs compares size and every pixel, so the home icon is exactly the previewed bitmap.
        assertTrue(icon(cell()).sameAs(picked));
    }

    @Test
    public void galleryPickSetsTheCropTheCropAppWrote() throws Exception {
        EditInfoActivity editor = edit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        template(editor, 2).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Activity checking is off here, so the crop intent is started for result; its
        // EXTRA_OUTPUT file Uri is where the test writes a red 96-pixel PNG.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        cropped.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The crop app answers without a Uri; the crop is in the file it was given.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // (48, 48) is the centre of the 96-pixel crop, read back into the preview.
        assertEquals(Color.RED, shown(editor).getPixel(48, 48));
    }

    @Test
    public void resetRestoresTheAppsIconAndName() {
        EditInfoActivity editor = edit();
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText("Photos");
        template(editor, 4).performClick();
        ok(editor);

        editor = edit();
        // The second edit starts from the saved name, not the app's label.
        assertEquals("Photos", ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString());
        // Template 0 resets: the name field goes back to the app's label at once.
        template(editor, 0).performClick();
        assertEquals("Camera", ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString());
        ok(editor);

        assertEquals("Camera", cell().getText().toString());
        // After the reset OK, the change-icon directory holds no files and the cell's icon is no
        // longer a saved bitmap.
        assertFalse(new File(EditInfoActivity.getChangeIconDir()).list().length > 0);
        assertFalse(cell().getCompoundDrawables()[1] instanceof BitmapDrawable);
    }

    @Test
    public void boxesSetWhiteBackgroundAndApplyInDrawer() {
        EditInfoActivity editor = edit();
        ((CheckBox) editor.findViewById(R.id.checkbox2)).setChecked(true);
        // With checkbox2 checked the corner pixel, clear on the round icon, turns white;
        // unchecking clears it again.
        assertEquals(Color.WHITE, shown(editor).getPixel(0, 0));
        ((CheckBox) editor.findViewById(R.id.checkbox2)).setChecked(false);
        assertEquals(0, shown(editor).getPixel(0, 0));

        ((CheckBox) editor.findViewById(androidx.appcompat.R.id.checkbox)).setChecked(false);
        ok(editor);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The default of true makes a missing extra fail the check, so the last broadcast must
        // carry isApplyInDrawer as false.
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("isApplyInDrawer", true));
    }

    @Test
    public void cancelAndBackChangeNothing() {
        EditInfoActivity editor = edit();
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText("Photos");
        // Cancel finishes the editor though the name field was changed.
        editor.findViewById(R.id.edit_cancel).performClick();
        assertTrue(editor.isFinishing());

        editor = edit();
        ViewGroup toolbar = editor.findViewById(R.id.toolbar);
        // Back here is the toolbar's navigation button, its ImageButton child; every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(editor.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("Camera", cell().getText().toString());
        // Neither cancel nor the toolbar button sent a broadcast with the editor's action, so the
        // cell keeps its label.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(sent -> "_editinfo_action".equals(sent.getAction())));
    }

    @Test
    public void iconPackListsTheInstalledPacks() {
        EditInfoActivity editor = edit();
        template(editor, 1).performClick();
        // With no installed pack answering the themes action, template 1 only shows a toast.
        assertEquals(editor.getString(R.string.edit_no_icon_pack), ShadowToast.getTextOfLatestToast());

        Host.installApp("com.example.icons", "Round icons", Color.GRAY);
        // An activity with an intent filter for the themes action makes the installed package
        // count as an icon pack.
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.icons", "com.example.icons.MainActivity"),
                new IntentFilter("org.adw.launcher.THEMES"));
        template(editor, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Round icons", dialog.getListView().getAdapter().getItem(0).toString());
        // The pack has no icon for the app.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(editor.getString(R.string.edit_no_pack_icon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templatesAreTintedByRowUnlessRegularColour() {
        EditInfoActivity editor = edit();
        for (int position : new int[]{0, 3, 4, 9}) {
            ImageView shape = template(editor, position).findViewById(R.id.template_item);
            // Templates come in rows of four tinted by tintColors[position / 4]: positions 0 and 3
            // use row 0, 4 uses row 1, 9 uses row 2.
            assertEquals(new PorterDuffColorFilter(editor.tintColors[position / 4], PorterDuff.Mode.SRC_IN), shape.getDrawable().getColorFilter());
        }

        // This putExtra also changes the first editor's intent; with is_regular_color true no tint
        // filter is set.
        EditInfoActivity colours = Robolectric.buildActivity(EditInfoActivity.class, editor.getIntent().putExtra("is_regular_color", true)).setup().get();
        assertNull(((ImageView) template(colours, 4).findViewById(R.id.template_item)).getDrawable().getColorFilter());
    }

    @Test
    public void okSendsIconsOver400PxAtIconSize() {
        // Only the intent is kept, and each editor gets a copy, so the extras set for one side do
        // not carry to the next.
        Intent intent = edit().getIntent();
        for (int side : new int[]{300, 500}) {
            Bitmap big = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class,
                    new Intent(intent).putExtra("icon_bitmap", big).putExtra("launcher_state", false)).setup().get();
            editor.findViewById(R.id.edit_ok).performClick();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Bitmap sentIcon = sent.get(sent.size() - 1).getParcelableExtra("icon_bitmap");
            // A 300-pixel icon is sent at 300; a 500-pixel one, over 400, is scaled to the
            // app_icon_size dimension.
            assertEquals(side > 400 ? editor.getResources().getDimensionPixelSize(R.dimen.app_icon_size) : side, sentIcon.getWidth());
        }
    }
}
