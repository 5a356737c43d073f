/*
 * Lets the user edit a launcher icon's title and picture, then sends the result back as a
 * broadcast inside the app. onCreate reads the icon, its original bitmap, its title and its
 * component from the starting intent. It then fills a four-column grid in which the first three
 * cells reset the icon, open an icon pack or pick an image, and the remaining cells mask the icon
 * with a template shape. Round mode, template masking, picked or cropped images and icon-pack
 * bytes all change the shown bitmap through currentBitmap, defaultBitmap and the image view, and
 * the OK button reads that bitmap back. Picking an image runs through request codes 15 and 16,
 * icon-pack bytes arrive under code 17, and the storage permission uses request code 1.
 */
package com.welrovan.editlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.auto.wallpaper.NavigationClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import fileutils.FilePathUtils;
import appicons.AppIconStore;
import appicons.ApplyCheckListener;
import appicons.ResetCheckListener;
import effects.IconEffects;
import helpers.BitmapUtils;
import helpers.PermissionHelper;

/**
 * The activity is itself the click, editor-action and focus listener, so the OK and Cancel buttons
 * and the name field all route into onClick, onEditorAction and onFocusChange below.
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Sent back unchanged in the OK broadcast; it is -1 when the intent carries no id.
     */
    private long iconId;
    /**
     * Target file for the crop step; it is also the source loadImage reads when a crop result
     * comes back with no URI.
     */
    private String imagePath;
    private EditText nameEdit;
    /**
     * Working bitmap: it is set from the intent and reassigned by round mode, template masking and
     * picked images; applyTemplate first resets it to the round or default base.
     */
    private Bitmap currentBitmap;
    /**
     * Unmodified icon from the intent; the reset template restores it, and the OK handler sends it
     * instead of the shown image after a reset with no stored icon.
     */
    private Bitmap originBitmap;
    ComponentName componentName;
    private CheckBox drawerBox;
    private CheckBox roundModeBox;
    /**
     * Starts true only when the drawer checkbox is shown checked; it changes later only through
     * setApplyInDrawer.
     */
    private boolean isApplyInDrawer = false;
    /**
     * Set only by the reset template and cleared by every other template tap; it tells the OK
     * handler, and the receiver of the broadcast, that the icon went back to its original.
     */
    private boolean isReset = false;
    /**
     * Set by setRoundMode and cleared when a new image or icon-pack icon is loaded; applyTemplate
     * reads it to choose roundBitmap over defaultBitmap.
     */
    boolean isRoundMode = false;
    Bitmap roundBitmap;
    private InputMethodManager inputMethodManager;
    private boolean isLauncherState = false;
    private IconEffects iconProcessor;
    private boolean isShortcut;
    private TemplateAdapter templateAdapter;
    private ImageView iconView;
    private Bitmap defaultBitmap;
    private Button cancelButton;
    private Button okButton;
	private RecyclerView templateList;
    /**
     * Drawable ids in grid order, so an index here equals an adapter position; positions 0 to 2
     * are action cells and the rest are mask shapes.
     */
    private ArrayList<Integer> templateIds = new ArrayList<>();
    /**
     * Static, so every instance shares it; setBaseDir replaces it only with a non-empty value.
     */
    private static String subDir = "";
	private boolean isRegularColor = false;
    /**
     * Adapter position of the highlighted template, or -1 for none; onBindViewHolder uses it to
     * show or hide the apply mark.
     */
    private int selectedIndex = -1;
    private Toolbar toolbar;
    /**
     * Set by setBaseDir from the external files directory; getChangeIconDir relies on it being set
     * first.
     */
    public static String baseDir;
    private ActionMode.Callback selectionCallback = new SelectionCallback();
    /**
     * ARGB colors stored as signed ints, one per grid row of four. onBindViewHolder picks the
     * entry at position / 4, so the 11 entries cover 44 cells, and the non-regular list has 42
     * cells.
     */
    int[] tintColors = new int[]{-8223502, -10968978, -5719222, -25342, -2664618, -2659506, -8953887, -12954431, -10968978, -8223502, -10968978};

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.edit_info_act);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        this.nameEdit = this.findViewById(R.id.edit_icon_name);
        this.iconView = this.findViewById(R.id.info_icon);
        this.cancelButton = this.findViewById(R.id.edit_cancel);
        this.okButton = this.findViewById(R.id.edit_ok);
        this.drawerBox = this.findViewById(androidx.appcompat.R.id.checkbox);
        this.roundModeBox = this.findViewById(R.id.checkbox2);
        this.templateList = this.findViewById(R.id.template_list);
        this.templateList.setLayoutManager(new GridLayoutManager(this, 4));
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = this.getIntent();
        this.iconId = intent.getLongExtra("icon_id", -1L);
        this.currentBitmap = intent.getParcelableExtra("icon_bitmap");
        this.originBitmap = intent.getParcelableExtra("origin_bitmap");
        String title = intent.getStringExtra("icon_title");
        this.componentName = intent.getParcelableExtra("component_name");
        // The intent must carry origin_bitmap: its density seeds the effects processor at once, so
        // a missing extra fails here.
        iconProcessor = new IconEffects(this, originBitmap.getDensity());
        this.isLauncherState = intent.getBooleanExtra("launcher_state", false);
        Intent.ShortcutIconResource iconResource = intent.getParcelableExtra("icon_resource");
        this.isShortcut = intent.getBooleanExtra("is_shortcut", false);
        this.isRegularColor = intent.getBooleanExtra("is_regular_color", false);
        // defaultBitmap starts as the incoming icon; it is the base that round mode restores and
        // that templates mask.
        this.defaultBitmap = this.currentBitmap;
        this.iconView.setImageBitmap(this.defaultBitmap);
        this.nameEdit.setText(title);
        // The drawer option is offered only for launcher icons that are not shortcuts. Elsewhere
        // the drawer box is hidden and the round-mode box has its right margin cleared.
        if (this.isLauncherState && !this.isShortcut) {
            this.isApplyInDrawer = true;
            this.drawerBox.setVisibility(View.VISIBLE);
            this.drawerBox.setChecked(true);
        } else {
            this.drawerBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 0;
            this.roundModeBox.setLayoutParams(params);
        }
        // These first three entries are the action cells handled by positions 0, 1 and 2 in
        // selectTemplate. Their order must match those checks and the label logic in
        // onBindViewHolder.
        templateIds.add(R.drawable.template_0);
        templateIds.add(R.drawable.icon_pack);
        templateIds.add(R.drawable.select_pic);
        // Regular-color mode adds 20 shapes that are shown untinted; otherwise 39 shapes are added
        // and tinted per row, 42 cells in all, which tintColors must cover.
        if (isRegularColor) {
            templateIds.add(R.drawable.edit_info_4);
            templateIds.add(R.drawable.edit_info_2);
            templateIds.add(R.drawable.edit_info_18);
            templateIds.add(R.drawable.template_5);
            templateIds.add(R.drawable.edit_info_17);

            templateIds.add(R.drawable.edit_info_34);
            templateIds.add(R.drawable.edit_info_20);
            templateIds.add(R.drawable.edit_info_3);
            templateIds.add(R.drawable.edit_info_7);
            templateIds.add(R.drawable.template_11);

            templateIds.add(R.drawable.template_12);
            templateIds.add(R.drawable.template_13);
            templateIds.add(R.drawable.edit_info_38);
            templateIds.add(R.drawable.edit_info_35);
            templateIds.add(R.drawable.edit_info_36);

            templateIds.add(R.drawable.template_peach);
            templateIds.add(R.drawable.template_pear);
            templateIds.add(R.drawable.edit_info_37);
            templateIds.add(R.drawable.template_shit);
            templateIds.add(R.drawable.edit_info_8);
			
        } else {
            templateIds.add(R.drawable.edit_info_1);
            templateIds.add(R.drawable.edit_info_2);
            templateIds.add(R.drawable.edit_info_3);
            templateIds.add(R.drawable.edit_info_4);
            templateIds.add(R.drawable.edit_info_5);

            templateIds.add(R.drawable.edit_info_6);
            templateIds.add(R.drawable.edit_info_7);
            templateIds.add(R.drawable.edit_info_8);
            templateIds.add(R.drawable.edit_info_9);
            templateIds.add(R.drawable.edit_info_10);

            templateIds.add(R.drawable.edit_info_11);
            templateIds.add(R.drawable.edit_info_12);
            templateIds.add(R.drawable.edit_info_13);
            templateIds.add(R.drawable.edit_info_14);
            templateIds.add(R.drawable.edit_info_15);

            templateIds.add(R.drawable.edit_info_16);
            templateIds.add(R.drawable.edit_info_17);
            templateIds.add(R.drawable.edit_info_18);
            templateIds.add(R.drawable.edit_info_19);
            templateIds.add(R.drawable.edit_info_20);

            templateIds.add(R.drawable.edit_info_21);
            templateIds.add(R.drawable.edit_info_22);
            templateIds.add(R.drawable.edit_info_23);
            templateIds.add(R.drawable.edit_info_24);
            templateIds.add(R.drawable.edit_info_25);

            templateIds.add(R.drawable.edit_info_26);
            templateIds.add(R.drawable.edit_info_27);
            templateIds.add(R.drawable.edit_info_28);
            templateIds.add(R.drawable.edit_info_29);
            templateIds.add(R.drawable.edit_info_30);

            templateIds.add(R.drawable.edit_info_31);
            templateIds.add(R.drawable.edit_info_32);
            templateIds.add(R.drawable.edit_info_33);
            templateIds.add(R.drawable.edit_info_34);
            templateIds.add(R.drawable.edit_info_35);

            templateIds.add(R.drawable.edit_info_36);
            templateIds.add(R.drawable.edit_info_37);
            templateIds.add(R.drawable.edit_info_38);
            templateIds.add(R.drawable.edit_info_39);
        }
        templateAdapter = new TemplateAdapter();
        templateList.setAdapter(templateAdapter);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 3));
        // TemplateAdapter.onClick forwards a tap only when its listener is non-null, so this empty
        // listener is what turns template taps on.
        templateAdapter.setOnTemplateClickListener(new OnTemplateClickListener() {
           
        });
        drawerBox.setOnCheckedChangeListener(new ApplyCheckListener(this));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        roundModeBox.setOnCheckedChangeListener(new ResetCheckListener(this));
        nameEdit.setOnFocusChangeListener(this);
        // Selecting all on focus lets typing replace the whole title at once.
        nameEdit.setSelectAllOnFocus(true);
        nameEdit.setOnEditorActionListener(this);
        nameEdit.setCustomSelectionActionModeCallback(this.selectionCallback);
        // The no-suggestion and capitalize-words flags are added on top of the layout's input type
        // rather than replacing it.
        this.nameEdit.setInputType(this.nameEdit.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameEdit.setFocusableInTouchMode(true);
    }

    /**
     * Shows the icon scaled down to 80% on a white square, or restores the default icon.
     */
    public static void setRoundMode(EditInfoActivity activity, boolean roundMode) {
        activity.isRoundMode = roundMode;
        ImageView iconView = activity.iconView;
        if (roundMode) {
            // Round mode frames whatever the view currently shows, so a template result or a
            // picked image is what gets framed. A StateListDrawable's current state must itself be
            // a BitmapDrawable for the cast to hold.
            Drawable drawable = iconView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                activity.currentBitmap = ((BitmapDrawable) activity.iconView.getDrawable()).getBitmap();
            } else if (drawable instanceof StateListDrawable) {
                activity.currentBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            // The output keeps the source's size and config and starts fully white, so the frame
            // is the border left around the icon once it is shrunk to 80%.
            Bitmap bitmap = Bitmap.createBitmap(activity.currentBitmap.getWidth(), activity.currentBitmap.getHeight(), activity.currentBitmap.getConfig());
            bitmap.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(-12434878);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            float scaledWidth = activity.currentBitmap.getWidth() * 0.8F;
            // Example: a 192 px wide icon scales to 153.6, so the offset is (192 - 153.6) / 2 =
            // 19.2, truncated to 19. The same width-based offset is used on both axes, so the icon
            // is centred vertically only when the bitmap is square.
            float offset = scaledWidth < bitmap.getWidth() ? (int) ((bitmap.getWidth() - scaledWidth) / 2.0F) : 1;
            // Translating before scaling keeps the offset in output pixels while the drawing at
            // 0,0 is shrunk to 80%.
            canvas.translate(offset, offset);
            canvas.scale(0.8F, 0.8F);
            canvas.drawBitmap(activity.currentBitmap, 0.0F, 0.0F, paint);
            canvas.restore();
            activity.iconView.setImageBitmap(bitmap);
            // Kept so that applyTemplate can mask the framed version while round mode is on.
            activity.roundBitmap = bitmap;
            canvas.setBitmap(null);
        } else {
            // Turning round mode off shows defaultBitmap again; currentBitmap keeps whatever value
            // it had.
            iconView.setImageBitmap(activity.defaultBitmap);
        }
    }

    /**
     * Handles a tap on a template: 0 resets, 1 opens an icon pack, 2 picks an image,
     * everything else masks the current icon with the template.
     */
    public static void selectTemplate(EditInfoActivity activity, int position) {
        // Cleared first, so only a reset tap leaves the flag set for the OK broadcast.
        activity.isReset = false;
        if (position == 0) {
            activity.isReset = true;
            // Unchecks round mode so the restored original is not framed; the box's change
            // listener fires on this change.
            if (activity.roundModeBox.isChecked()) {
                activity.roundModeBox.setChecked(false);
            }
            try {
                Bitmap origin = activity.originBitmap;
                if (origin != null) {
                    activity.iconView.setImageBitmap(origin);
                    activity.defaultBitmap = origin;
                    // The title is restored from the package's application label only when a
                    // component is known. A missing package is logged, and the icon is still
                    // reset.
                    if (activity.componentName != null) {
                        PackageManager packageManager = activity.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(activity.componentName.getPackageName(), 0);
                        activity.nameEdit.setText(packageInfo.applicationInfo.loadLabel(packageManager));
                        activity.nameEdit.setSelection(packageInfo.applicationInfo.loadLabel(packageManager).length());
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (position == 1) {
            IconPackPicker picker = new IconPackPicker();
            picker.prepare();
            picker.show(activity, new IconPackListener(activity));
        } else if (position == 2) {
            // Without the storage permission, request code 1 is used, and
            // onRequestPermissionsResult opens the picker once the permission is granted.
            if (PermissionHelper.hasPermission(activity)) {
                activity.pickImage();
            } else {
                PermissionHelper.requestPermission(activity, 1);
            }
        } else {
            // Positions from 3 up mask the icon and then return early, so the highlight set in
            // applyTemplate is kept.
            if (position >= 3 && position <= activity.templateIds.size()) {
                activity.applyTemplate(position);
            }
            return;
        }
        // Action cells 0 to 2 drop any template highlight: the old position is cleared and rebound
        // so that its apply mark hides.
        int previous = activity.selectedIndex;
        if (previous < 0) {
            return;
        }
        activity.selectedIndex = -1;
        activity.templateAdapter.notifyItemChanged(previous);
    }

    /**
     * Masks the current icon with the template at this position. The icon may be processed first;
     * it is then scaled about its centre, cut to the template's alpha, normalised by
     * BitmapUtils.toIconBitmap and shown.
     */
    private void applyTemplate(int position) {
        // Always restarts from the unmasked base, so tapping templates one after another does not
        // stack masks.
        this.currentBitmap = this.isRoundMode ? this.roundBitmap : this.defaultBitmap;
        int previous = this.selectedIndex;
        this.selectedIndex = position;
        TemplateAdapter adapter = this.templateAdapter;
        // Rebinds both the old and the new cell so that only the new one shows its apply mark; a
        // repeat tap on the same cell skips the rebind.
        if (adapter != null && previous != position) {
            adapter.notifyItemChanged(previous);
            this.templateAdapter.notifyItemChanged(this.selectedIndex);
        }
        // Decoded untinted from resources; under DST_IN only the mask's alpha matters, so the
        // grid's tint does not affect the result.
        Bitmap mask = BitmapFactory.decodeResource(this.getResources(), this.templateIds.get(position));
        if (BitmapUtils.iconProcessingEnabled) {
            Bitmap processed = this.iconProcessor.processBitmap(this.currentBitmap);
            if (processed != null) {
                this.currentBitmap = processed;
            }
        }
        // Icons judged square use the measured fill scale. All others use 1.2, including a null or
        // recycled bitmap, whose analysis is all zeros.
        float[] shape = analyzeIconShape(this.currentBitmap);
        float scale;
        if (shape[0] > 0.0F) {
            scale = shape[1];
        } else {
            scale = 1.2F;
        }
        Rect rect = new Rect(0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight());
        BitmapDrawable iconDrawable = new BitmapDrawable(this.currentBitmap);
        iconDrawable.setBounds(rect);
        // The canvas is the icon's own size, so a scale above 1 crops the icon's edges and
        // enlarges the opaque shape toward the template's borders.
        Bitmap scaled = Bitmap.createBitmap(this.currentBitmap.getWidth(), this.currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.save();
        // Scaling is about the centre: for example, 1.3 on a 100 px icon leaves the point 50,50 in
        // place and moves 0,0 to -15,-15.
        canvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
        iconDrawable.draw(canvas);
        canvas.restore();
        // keep only the part of the icon covered by the template
        BitmapDrawable maskDrawable = new BitmapDrawable(this.getResources(), mask);
        // The mask is stretched to the icon's bounds, whatever its own size.
        maskDrawable.setBounds(rect);
        maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskDrawable.draw(canvas);
        Bitmap result = BitmapUtils.toIconBitmap(this, new BitmapDrawable(scaled));
        this.iconView.setImageBitmap(result);
    }

    /**
     * Measures the opaque shape of an icon.
     * [0] 1 if the shape fills a square, else -1; [1] scale that fills the template;
     * [2] 1 if the shape looks round, else -1; [3] uniform corner color, or -1.
     */
    private static float[] analyzeIconShape(Bitmap source) {
        // Zero-filled, so a null or recycled source yields 0 for every entry and is not treated as
        // square.
        float[] shape = new float[4];
        if (source == null || source.isRecycled()) {
            return shape;
        }
        int cornerColor = -1;
        int height = source.getHeight();
        int width = source.getWidth();
        double topInset = 0.0;
        double diagonalInset = 0.0;
        int horizontalCount = 0;
        int verticalCount = 0;
        boolean topEdgeFound = false;
        boolean cornerFound = false;
        // A single pass with k running to the shorter side samples the middle row, the middle
        // column and the main diagonal together.
        for (int k = 0; k < width && k < height; k++) {
            int rowPixel = source.getPixel(k, height / 2);
            // Counts strongly opaque pixels, alpha 200 or more, across the middle row;
            // verticalCount does the same down the middle column.
            if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                horizontalCount++;
            }
            int centerX = width / 2;
            int columnPixel = source.getPixel(centerX, k);
            if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                verticalCount++;
            }
            // In the upper half only, topInset counts transparent pixels down the centre column
            // from the top until the first one that is not transparent.
            if (k < centerX) {
                if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                    topInset += 1.0;
                } else {
                    topEdgeFound = true;
                }
            }
            int diagonalPixel = source.getPixel(k, k);
            if (k < centerX) {
                // diagonalInset holds the distance of the last transparent diagonal pixel seen,
                // which is k times the square root of 2; it is not a running sum.
                if (!cornerFound && Color.alpha(diagonalPixel) == 0) {
                    // distance along the 45 degree diagonal
                    diagonalInset = k / Math.cos(0.7853981633974483);
                } else {
                    // At the first diagonal pixel that is not transparent, four points are
                    // sampled, each 4 pixels further in from a corner (0 if that would pass the
                    // width). If red, green and blue each differ by at most 5 across the four, the
                    // top-left color becomes the corner color. An out-of-range sample is logged
                    // and leaves the corner color at -1.
                    if (!cornerFound) {
                        int offset = k + 4 >= width ? 0 : 4;
                        int near = k + offset;
                        try {
                            int topLeft = source.getPixel(near, near);
                            int farX = width - k - offset;
                            int topRight = source.getPixel(farX, near);
                            int farY = height - k - offset;
                            int bottomLeft = source.getPixel(near, farY);
                            int bottomRight = source.getPixel(farX, farY);
                            int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)),
                                    Math.max(Color.red(topRight), Color.red(bottomRight)));
                            int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)),
                                    Math.min(Color.red(topRight), Color.red(bottomRight)));
                            int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)),
                                    Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                            int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)),
                                    Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                            int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)),
                                    Math.max(Color.green(topRight), Color.green(bottomRight)));
                            int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)),
                                    Math.min(Color.green(topRight), Color.green(bottomRight)));
                            if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5
                                    && Math.abs(maxGreen - minGreen) <= 5) {
                                cornerColor = topLeft;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set whatever the comparison gave, so the corner test runs at most once.
                    cornerFound = true;
                }
            }
        }
        // Width times the square root of 2, about 141.4 for a 100 px icon.
        double diagonal = width / Math.cos(0.7853981633974483);
        // Round test: on a circle, the distance from the centre to the edge is the same straight
        // up as along the diagonal. For a 100 px full circle, topInset is 0, giving 50. The first
        // opaque diagonal pixel is at k = 15, so diagonalInset is 14 * 1.414 = 19.8, and 70.7 -
        // 19.8 truncates to 50. The gap is under 4, so the shape counts as round. A full square
        // gives 50 against 70 and does not.
        if (Math.abs((int) (width / 2 - topInset) - (int) (diagonal / 2.0 - diagonalInset)) < 4) {
            shape[2] = 1.0F;
        } else {
            shape[2] = -1.0F;
        }
        float horizontalRatio = horizontalCount * 1.0F / width;
        float heightF = height;
        float verticalRatio = verticalCount * 1.0F / heightF;
        // Square test: the opaque fractions of the middle row and middle column lie within 0.01 of
        // each other and are both above 0.45.
        if (Math.abs(horizontalRatio - verticalRatio) < 0.01F && Math.min(horizontalRatio, verticalRatio) > 0.45F) {
            shape[0] = 1.0F;
        } else {
            shape[0] = -1.0F;
        }
        // This scale brings the opaque span to 105% of the height. With 80 of 100 pixels opaque on
        // the shorter midline, it is 1.05 / 0.8 = 1.3125. Round shapes are multiplied by a further
        // 1.3, giving 1.706 here.
        float scale = shape[1] = 1.05F / (Math.min(verticalCount, horizontalCount) * 1.0F / heightF);
        if (shape[2] == 1.0F) {
            shape[1] = scale * 1.3F;
        }
        // Stored as a float; it is -1 when no uniform corner color was found.
        shape[3] = cornerColor;
        return shape;
    }

    /**
     * Static setter, so a listener holding the activity can change the drawer flag sent in the OK
     * broadcast.
     */
    public static void setApplyInDrawer(EditInfoActivity activity, boolean applyInDrawer) {
        activity.isApplyInDrawer = applyInDrawer;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick or crop leaves the icon unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                if (data != null) {
                    Uri pickedUri = data.getData();
                    // The file name is the date followed directly, with no separator, by a 12-hour
                    // hh-mm-ss time, and the file sits under the change-icon directory.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
					String iconDir = getChangeIconDir();
                    this.imagePath = FilePathUtils.builderOf(iconDir, "/launcher_").append(format.format(new Date())).append(".png").toString();
                    // Creates the directory so the cropper can write to imagePath.
                    File file = new File(iconDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // After a pick, the image is sent on to a square crop sized to app_icon_size
                    // and written to imagePath. Its result returns with request code 16. If no cropper is present the
                    // picked image is loaded as it is.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(pickedUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    int dimens = (int) this.getResources().getDimension(R.dimen.app_icon_size);
                    intent.putExtra("outputX", dimens);
                    intent.putExtra("outputY", dimens);
                    intent.putExtra("scale", true);
                    intent.putExtra("outputFormat", "PNG");
                    intent.putExtra("output", Uri.fromFile(new File(this.imagePath)));
                    try {
                        this.startActivityForResult(intent, 16);
                    } catch (Exception exception) {
                        // No cropper: the picked image is taken as it is.
                        this.loadImage(pickedUri);
                    }
                }
            } else if (requestCode == 16) {
                if (data != null) {
                    // A crop result without a URI reaches loadImage as null, and loadImage then
                    // reads the file written to imagePath.
                    Uri croppedUri = data.getData();
                    try {
                        this.loadImage(croppedUri);
                    } catch (Exception exception) {
                    }
                }
            } else if (requestCode == 17 && data != null) {
                // Icon-pack results carry encoded image bytes under package_icon; if the array is
                // missing, the call throws, the error is ignored and the icon stays as it was.
                byte[] bytes = data.getByteArrayExtra("package_icon");
                try {
                    this.currentBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The decoded icon becomes the new base for templates and round mode, and
                    // round mode is switched off.
                    this.defaultBitmap = this.currentBitmap;
                    this.iconView.setImageBitmap(this.currentBitmap);
                    this.isRoundMode = false;
                    if (this.roundModeBox.isChecked()) {
                        this.roundModeBox.setChecked(false);
                    }
                } catch (Exception ex) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads a picked or cropped image into the view as the new base icon, or shows an invalid-file
     * toast when nothing decodes.
     */
    private void loadImage(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            int size = (int) this.getResources().getDimension(R.dimen.app_icon_size);
            try {
                // Tries the content resolver first; if that yields nothing, it falls back to
                // decoding the URI's path as a file.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                try {
                    String path = uri.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // The sample ratio is each side divided by the icon size, rounded half up, and
                    // the larger of the two is used. Example: a 1000 by 800 image with a 144 px
                    // icon size gives 7 and 6, so the ratio is 7. Images near the icon size give
                    // 1.
                    int widthRatio = (int) ((double) options.outWidth / size + 0.5);
                    int heightRatio = (int) ((double) options.outHeight / size + 0.5);
                    int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
                    if (ratio <= 1) {
                        ratio = 1;
                    }
                    options.inJustDecodeBounds = false;
                    try {
                        options.inSampleSize = ratio;
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e) {
                        bitmap = null;
                    } catch (Exception e) {
                        bitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null){
				// Only images loaded from a URI are normalised by toIconBitmap; the imagePath
				// branch keeps the cropper's output as written.
				bitmap = BitmapUtils.toIconBitmap(this, new BitmapDrawable(bitmap));
			}
        } else {
            // A null URI means the cropped file at imagePath.
            String path = this.imagePath;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            } catch (Exception e) {
                bitmap = null;
            }
        }
		
        if (bitmap == null) {
            Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
        } else {
            this.currentBitmap = bitmap;
            this.defaultBitmap = bitmap;
            this.iconView.setImageBitmap(bitmap);
            // Round mode is reset, since the new image replaces the framed one.
            this.isRoundMode = false;
            if (this.roundModeBox.isChecked()) {
                this.roundModeBox.setChecked(false);
            }
        }
    }

    /**
     * Opens a chooser for any image app; the result comes back under request code 15, and a launch
     * failure is swallowed.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent().setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            this.startActivityForResult(Intent.createChooser(intent, this.getString(R.string.select_image)), 15);
        } catch (Exception ex) {
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one selectTemplate uses; the picker opens only when the first
        // permission was granted.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.pickImage();
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent in step with the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // OK sends the broadcast and finishes, Cancel finishes without a broadcast, and any
            // other view returns without finishing.
            case R.id.edit_ok:
                Intent intent = new Intent();
                intent.putExtra("icon_id", this.iconId);
                intent.putExtra("icon_title", nameEdit.getText().toString().trim());
                Bitmap bitmap = null;
                // After a reset, the unmodified original is sent only when there is no component
                // or the icon store has no saved icon for it; otherwise the shown image is sent.
                if (isReset && (componentName == null || (AppIconStore.getInstance(this).find(componentName.getPackageName(), componentName.getClassName()) == null))) {
                    bitmap = this.originBitmap;
                } else {
                    Drawable drawable = iconView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof StateListDrawable) {
                        drawable = drawable.getCurrent();
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    // Images over 400 px on either side are normalised by toIconBitmap before
                    // being put in the intent.
                    if (bitmap != null && (bitmap.getWidth() > 400 || bitmap.getHeight() > 400)) {
                        bitmap = BitmapUtils.toIconBitmap(this, new BitmapDrawable(bitmap));
                    }
                }
                intent.putExtra("icon_bitmap", bitmap);
                intent.putExtra("component_name", componentName);
                intent.putExtra("isApplyInDrawer", this.isApplyInDrawer);
                intent.putExtra("isReset", this.isReset);
                intent.putExtra("is_shortcut", this.isShortcut);
                intent.setAction("_editinfo_action");
                // Restricting the broadcast to this app's package keeps it from reaching receivers
                // in other apps.
                intent.setPackage(this.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.sendBroadcast(intent);
                break;
            case R.id.edit_cancel:
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean ret = false;
        // Done hides the keyboard and consumes the action; other actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            ret = true;
        }
        return ret;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The soft keyboard is toggled each time the name field gains focus.
        if (hasFocus) {
            this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be called before getChangeIconDir. An empty subDir keeps the earlier one, and a null
     * external directory keeps the earlier baseDir.
     */
    public static void setBaseDir(Context context, String subDir) {
        File extDir = context.getExternalFilesDir(null);
        if (!TextUtils.isEmpty(subDir)) {
            EditInfoActivity.subDir = subDir;
        }
        if (extDir != null) {
            EditInfoActivity.baseDir = extDir.getPath();
        }
    }

    public static String getChangeIconDir() {
        // An unset baseDir is appended as the text null, so the path would start with it. Example:
        // baseDir /x and subDir /y give /x/y/.changeicon.
        StringBuilder builder = new StringBuilder().append(baseDir).append(subDir);
        builder.append("/.changeicon");
        return builder.toString();
    }

    /**
     * Has no methods: TemplateAdapter.onClick only checks whether an instance is set.
     */
    interface OnTemplateClickListener {
    }

    /**
     * Caches the three views of a grid cell; applyMark may be absent from the layout, which
     * onBindViewHolder checks for.
     */
    static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final ImageView applyMark;

        public TemplateViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.template_item);
            this.label = view.findViewById(R.id.tv_template);
            this.applyMark = view.findViewById(R.id.template_item_apply);
        }
    }

    /**
     * Binds templateIds to grid cells and forwards each tap using the position stored in that
     * cell's tag.
     */
    final class TemplateAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private OnTemplateClickListener listener = null;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) viewHolder;
            // mutate gives this cell its own drawable state, so the color filter does not spread
            // to other users of the same resource.
            Drawable drawable = getResources().getDrawable(templateIds.get(position)).mutate();
            // Each row of four shares a tint: positions 0 to 3 use entry 0, positions 4 to 7 use
            // entry 1, and so on.
            int colorIndex = position / 4;
            if (!isRegularColor) {
                drawable.setColorFilter(new PorterDuffColorFilter(tintColors[colorIndex], PorterDuff.Mode.SRC_IN));
            }
            templateViewHolder.icon.setImageDrawable(drawable);
            if (position == 2) {
                templateViewHolder.label.setText(getResources().getString(R.string.edit_app_icon_pic));
                templateViewHolder.label.setVisibility(View.VISIBLE);
                if (!isRegularColor) {
                    templateViewHolder.label.setTextColor(tintColors[colorIndex]);
                }
            } else if (position == 1) {
                templateViewHolder.label.setText(getResources().getString(R.string.edit_app_icon_pack));
                if (!isRegularColor) {
                    templateViewHolder.label.setTextColor(tintColors[colorIndex]);
                }
                templateViewHolder.label.setVisibility(View.VISIBLE);
            } else {
                templateViewHolder.label.setVisibility(View.GONE);
            }
            if (templateViewHolder.applyMark != null) {
                templateViewHolder.applyMark.setVisibility(selectedIndex != position ? View.GONE : View.VISIBLE);
            }
            // onClick reads this tag back, so it must be reset on every rebind as views are
            // recycled.
            templateViewHolder.itemView.setTag(position);
        }

        public final void setOnTemplateClickListener(OnTemplateClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return templateIds.size();
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                int position = (Integer) v.getTag();
                selectTemplate(EditInfoActivity.this, position);
            }
        }


        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(EditInfoActivity.this).inflate(R.layout.edit_info_template_item, viewGroup, false);
            // The adapter itself handles the click of every cell it creates.
            view.setOnClickListener(this);
            return new TemplateViewHolder(view);
        }
    }
}
