/*
 * Runs a feedback screen where the user picks an issue or suggestion type, types text, can attach
 * a gallery picture, and sends it over HTTPS as a JSON payload. Sending runs on a background
 * thread. That thread posts code 100 (sent) or 200 (failed) to a main-thread handler, which
 * updates the chat list, the input and the draft kept under "content_cache" in the "cache"
 * preferences. At start-up, another thread reads CHATDATA.txt from the directory named by
 * cacheDirName and posts code 300, so the handler adds that history to the list; onStop writes the
 * list back to the same file. While started, the activity stays bound to GetFeedBackService and
 * listens for its broadcast, which adds received messages to the list.
 */
package com.example.feedback_client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapters.ChatAdapter;

import com.welrovan.android13.R;

import files.AnalyticsHelper;

import helpers.FeedbackUtils;
import helpers.RequestEncoder;
import helpers.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import app.tls.hostname.CertHostnameVerifier;

import model.ChatMessage;
import model.FeedbackInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.ActionClickListener;

import utils.BitmapUtils;
import utils.NetworkUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText messageInput;
    private ImageView imagePreview;
    private ImageView deleteImageView;
    private TextView countText; // Show the count of input characters
    private ColorStateList countColors; // The counter's own colours, restored below the limit
    private TextView submitButton;
    private RelativeLayout addImageLayout;
    private TextView addImageText;
    private ListView messageList;
    private ProgressDialog progressDialog;
    /**
     * Bitmap picked from the gallery, or null when nothing is attached. It is recycled on delete
     * and in onDestroy.
     */
    private Bitmap image;
    /**
     * Holds only the part after the last slash of the picked file's path, or null.
     */
    private String imagePath;
    /**
     * Text of the latest submit. The handler reads it to build the sent chat entry or to restore
     * the draft after a failure.
     */
    private String content;
    private RadioGroup typeGroup;
    private RadioButton issueRadio, suggestionRadio;
    /**
     * Queue that gets one entry per submit and is cleared by the sending thread in finally.
     * buildFeedbackJson reads only its first element.
     */
    private ArrayList pendingFeedbacks;
    /**
     * One payload object for the whole activity. init fills it with device and product data, and
     * each submit updates type, content, email and image.
     */
    private FeedbackInfo feedbackInfo;
    /**
     * Main-thread handler that turns background results into UI updates, keyed by the codes 100,
     * 200 and 300.
     */
    private Handler handler;
    private ChatMessage newMessage;

    /**
     * Chat entries shown through adapter. Sent and broadcast messages go in at index 0, while
     * history read from the file is appended at the end.
     */
    private ArrayList messages;
    private ChatAdapter adapter;
    private JSONArray cachedChatJson; // Chat data to be written to the cache file

    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;

    /**
     * Raw file content written by the loader thread and read by the handler when it gets code 300.
     */
    private String chatData;

    /**
     * Used both as the cache directory name and as the product name sent with feedback. Because it
     * is static, a package name set by one launch stays for later instances in the same process.
     */
    public static String cacheDirName = "FeedBack";

    /**
     * Filled only from intent extras when launched with the feedback action; init falls back to
     * the package's own version when these are null.
     */
    public String productVersion;
    public String productVersionCode;


    /**
     * Serialises only the first queued entry into a flat JSON object with thirteen keys. Fields
     * that are null, such as image when no picture is attached, are left out, because
     * JSONObject.put with a null value stores nothing.
     */
    public static String buildFeedbackJson(ArrayList pendingFeedbacks) throws Exception {
        JSONObject requestJson = new JSONObject();
        if (pendingFeedbacks != null && pendingFeedbacks.size() > 0) {
            requestJson.put("uid", ((FeedbackInfo) pendingFeedbacks.get(0)).uid);
            requestJson.put("feedback_type", ((FeedbackInfo) pendingFeedbacks.get(0)).feedbackType);
            requestJson.put("content", ((FeedbackInfo) pendingFeedbacks.get(0)).content);
            requestJson.put("email", ((FeedbackInfo) pendingFeedbacks.get(0)).email);
            requestJson.put("phone_model", ((FeedbackInfo) pendingFeedbacks.get(0)).phoneModel);
            requestJson.put("android_version", ((FeedbackInfo) pendingFeedbacks.get(0)).androidVersion);
            requestJson.put("country", ((FeedbackInfo) pendingFeedbacks.get(0)).country);
            requestJson.put("operator", ((FeedbackInfo) pendingFeedbacks.get(0)).operator);
            requestJson.put("image", ((FeedbackInfo) pendingFeedbacks.get(0)).image);
            requestJson.put("screenshot", ((FeedbackInfo) pendingFeedbacks.get(0)).screenshot);
            requestJson.put("product_name", ((FeedbackInfo) pendingFeedbacks.get(0)).productName);
            requestJson.put("product_version", ((FeedbackInfo) pendingFeedbacks.get(0)).productVersion);
            requestJson.put("product_version_code", ((FeedbackInfo) pendingFeedbacks.get(0)).productVersionCode);

            return requestJson.toString();
        } else {
            // A null or empty queue gives an empty string instead of an exception.
            return "";
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.feedback_title_name);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runtime permissions exist only from API 23, so older devices skip the check and the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Non-cancelable dialog whose only button requests the permission through
                    // StoragePermissionListener with request code 1. The answer arrives in
                    // onRequestPermissionsResult.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage(R.string.feedback_request_permission_toast)
                            .setCancelable(false)
                            .setPositiveButton(R.string.feedback_allow, new StoragePermissionListener(this))
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        // Only a launch with this action switches the directory and product name to the package
        // name and takes version strings from extras. This must happen before init, which copies
        // these fields into feedbackInfo.
        if ("feedback.intent.openactivity".equals(intent.getAction())){
            String packageName = getPackageName();
            cacheDirName = packageName;
            productVersion = intent.getStringExtra("product_version");
            productVersionCode = intent.getStringExtra("product_version_code");

        }

        init();

        Window w = getWindow();
        // Clearing translucent status and asking to draw system bar backgrounds lets
        // setStatusBarColor take effect. The status bar, window background and action bar then
        // share one colour value.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(0xFFF6F9FB);
        ColorDrawable colorDrawable = new ColorDrawable(0xFFF6F9FB);
        w.getDecorView().setBackgroundDrawable(colorDrawable);
        w.getDecorView().setFitsSystemWindows(true);
        if (actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF6F9FB));
        }
        BitmapUtils.init(this);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The counter only reports the length; nothing here blocks input past 1000 characters,
            // it just turns red at 1001 or more and gets its own colours back when the text
            // shrinks to 1000 or fewer.
            countText.setText(String.format("%s / 1000", String.valueOf(s.length())));
            if (s.length() >= 1001) {
                countText.setTextColor(Color.RED);
            } else {
                countText.setTextColor(countColors);
            }
        }
    };

    /**
     * Needs the intent fields already read in onCreate. It wires the views, restores the draft,
     * fills device and product data, creates the handler, starts the history load and attaches the
     * adapter.
     */
    @SuppressLint("HandlerLeak")
    public final void init(){
        TextView faq = findViewById(R.id.faq);
        // The FAQ link is optional in the layout. When present, it is underlined and handed to
        // ActionClickListener with 1.
        if (faq != null){
            faq.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            faq.getPaint().setAntiAlias(true);
            faq.setOnClickListener(new ActionClickListener(this,1));
        }

        messageInput = findViewById(R.id.feedback_et_message);
        countText = findViewById(R.id.feedback_et_count);
        // Captured before any text change, so the watcher has the layout's original colours to
        // restore.
        countColors = countText.getTextColors();
        countText.setText(this.getResources().getString(R.string.feedback_tv_message_count));
        deleteImageView = findViewById(R.id.feedback_tv_image_delete);
        deleteImageView.setVisibility(View.GONE);
        deleteImageView.setOnClickListener(this);
        imagePreview = findViewById(R.id.feedback_iv);
        submitButton = findViewById(R.id.feedback_btn_submit);
        addImageLayout = findViewById(R.id.feedback_rl_addimage);
        addImageLayout.setClickable(true);
        addImageText = findViewById(R.id.feedback_tv_addimage);
        messageList = findViewById(R.id.feedback_lv_message);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(this.getResources().getString(R.string.feedback_sending));

        messageInput.addTextChangedListener(textWatcher);  // Set content changed listener

        addImageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Record the problem type (problem or suggestion)
        typeGroup = findViewById(R.id.feedback_type_rg);
        issueRadio = findViewById(R.id.feedback_issue_rb);
        suggestionRadio = findViewById(R.id.feedback_suggestion_rb);

        pendingFeedbacks = new ArrayList();
        feedbackInfo = new FeedbackInfo();

        messages = new ArrayList();

        preferences = this.getSharedPreferences("cache",MODE_PRIVATE);  // Define a preference to store data
        preferencesEditor = preferences.edit();

        // The watcher is already attached at this point, so restoring a draft also updates the
        // counter to the draft's length.
        messageInput.setText(preferences.getString("content_cache",""));

        if (cachedChatJson == null){
            cachedChatJson = new JSONArray();
        }

        // Device data sent with every submit. The country is the default locale's country in lower
        // case, e.g. "us" for en_US.
        feedbackInfo.uid = FeedbackUtils.getUid(this);
        feedbackInfo.phoneModel = Build.MODEL;
        feedbackInfo.androidVersion = Build.VERSION.RELEASE;
        Locale locale = Locale.getDefault();
        String country = null;
        if (TextUtils.isEmpty(country)){
            country = locale.getCountry().toLowerCase();
        }
        feedbackInfo.country = country == null ? "error" : country;
        feedbackInfo.operator = "";

        feedbackInfo.productName = cacheDirName;

        // Get version information from intent
        feedbackInfo.productVersion = productVersion;
        feedbackInfo.productVersionCode = productVersionCode;

        // Without them, try to get feedback module version information
        try {
            // Each value falls back on its own, so an intent that supplies only the version name
            // still gets the code from the installed package.
            if (feedbackInfo.productVersion == null) {
                feedbackInfo.productVersion = MainActivity.this.getPackageManager().
                        getPackageInfo(MainActivity.this.getPackageName(),0).versionName;
            }
            if (feedbackInfo.productVersionCode == null) {
                feedbackInfo.productVersionCode = String.valueOf(MainActivity.this.getPackageManager().
                        getPackageInfo(MainActivity.this.getPackageName(),0).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (handler == null) {
            // Created on the thread running init, the main thread, so handleMessage always runs
            // there and can touch views.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // On success the form is reset: type cleared, draft preference emptied, text,
                    // bitmap and screenshot name dropped. The sent text is added at the top, dated
                    // with the device clock as yyyy-MM-dd HH:mm:ss, marked read and given type 0.
                    if (msg.what == 100) {
                        progressDialog.cancel();
                        typeGroup.clearCheck();
                        ToastHelper.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_succeed)).show();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        newMessage = new ChatMessage();
                        newMessage.time = sdf.format(new Date());
                        newMessage.content = content;
                        newMessage.type = 0;
                        newMessage.read = true;
                        messages.add(0,newMessage);
                        preferencesEditor.putString("content_cache","");
                        preferencesEditor.commit();

                        // Clearing the text runs the watcher, so the counter goes back to "0 /
                        // 1000".
                        messageInput.setText("");
                        image = null;
                        feedbackInfo.screenshot = null;
                        addImageText.setText(getResources().getString(R.string.feedback_add_image));
                        deleteImageView.setVisibility(View.GONE);
                        imagePreview.setVisibility(View.VISIBLE);
                        addImageLayout.setClickable(true);
                        adapter.notifyDataSetChanged();
                    } else if (msg.what == 200) {
                        progressDialog.cancel();
                        ToastHelper.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.feedback_fail)).show();
                        preferencesEditor.putString("content_cache", content);
                        preferencesEditor.commit();
                    } else if (msg.what == 300) {
                        // History is appended after any messages that arrived by broadcast first.
                        // Empty or null file content adds nothing but still refreshes the list.
                        if (chatData != null && !chatData.equals("")){
                            messages.addAll(FeedbackUtils.parseChatData(chatData));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    super.handleMessage(msg);
                }
            };
        }

        // File I/O runs off the main thread. chatData is set before code 300 is posted, so the
        // handler always sees the finished read.
        new Thread(){
            @Override
            public synchronized void run() {
                // Ensure file can be generated
                AnalyticsHelper.createFile(AnalyticsHelper.getDirectory(MainActivity.this, cacheDirName), "CHATDATA.txt");
                // Read local data
                chatData = AnalyticsHelper.readFile(AnalyticsHelper.getDirectory(MainActivity.this, cacheDirName), "CHATDATA.txt");
                Message msg = new Message();
                msg.what = 300;
                handler.sendMessage(msg);
            }
        }.start();

        // The loader thread starts earlier, but its code 300 is handled on this thread only after
        // init returns, so adapter is set by then.
        adapter = new ChatAdapter(this,messages);
        messageList.setAdapter(adapter);

        // Any touch on the list marks every message read and redraws. Returning false leaves the
        // event unconsumed, so the list still scrolls and handles clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0;i < messages.size();i++){
                    ((ChatMessage)messages.get(i)).read = true;
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                if (image != null) {
                    imagePreview.setImageBitmap(image);
                }
            } catch (Exception e) {
                // A picture that can't be read is not taken, nor its name.
                return;
            }

            // Get the absolute path of the picture
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Asks the provider for the DATA column. A provider without it gives no row or index
            // -1, both handled below.
            Cursor cursor = this.getContentResolver().query(
                    uri, filePathColumn, null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                // No row, or a row without the data column, gives no path.
                imagePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                // E.g. /storage/emulated/0/DCIM/a.jpg becomes a.jpg, while a path with no slash
                // becomes null.
                if (!TextUtils.isEmpty(imagePath)) {
                    int startPosition = imagePath.lastIndexOf("/");
                    if (startPosition != -1) {
                        imagePath = imagePath.substring(startPosition + 1);
                    } else {
                        imagePath = null;
                    }
                    feedbackInfo.screenshot = imagePath;
                    addImageText.setText(imagePath);
                    deleteImageView.setVisibility(View.VISIBLE);
                    // Turning off clicks on the add area blocks a second pick until the delete
                    // icon resets it.
                    addImageLayout.setClickable(false);
                }

                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_rl_addimage) {
            try {
                // Opens the gallery with request code 1, matched in onActivityResult. If no app
                // can handle the pick, startActivityForResult throws and a toast is shown.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.makeToast(this, Toast.LENGTH_SHORT, this.getResources().getString(R.string.feedback_no_find_image)).show();
            }
        } else if (v.getId() == R.id.feedback_btn_submit) {
            // A type must be chosen and the text must be non-empty before anything is sent.
            // Neither check looks at the 1000-character counter.
            if (!issueRadio.isChecked() && !suggestionRadio.isChecked()) {
                ToastHelper.makeToast(this, Toast.LENGTH_LONG
                        , "Choose from Issue and Suggestion").show();
            } else {
                content = messageInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.makeToast(this, Toast.LENGTH_LONG, "Please input text").show();
                    return;
                }

                if (issueRadio.isChecked()) {
                    feedbackInfo.feedbackType = "issue";
                } else {
                    feedbackInfo.feedbackType = "suggestion";
                }

                // Shown before the network check. It is cancelled by the offline branch below or
                // by the handler once the send finishes.
                progressDialog.show();
                feedbackInfo.content = content;
                feedbackInfo.email = "";

                // The bitmap is sent inline as Base64 JPEG at quality 100, so the request size
                // grows with the image size; without a bitmap no image is sent.
                feedbackInfo.image = null;
                if (image != null) {
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] buffer = bos.toByteArray();
                        bos.close();
                        // Base64.DEFAULT wraps the output with line breaks, and these go into the
                        // JSON string as they are.
                        feedbackInfo.image = Base64.encodeToString(buffer, Base64.DEFAULT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The entry is queued and the list is cleared in finally, so each submit sends
                // exactly the current feedbackInfo. The same object is reused across submits; a
                // successful send or a delete drops the image and its screenshot name.
                if (NetworkUtils.isNetworkAvailable()) {
                    pendingFeedbacks.add(feedbackInfo);
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                // Building the JSON and the network call both run off the main
                                // thread. A thrown exception and any non-200 reply both report
                                // code 200 to the handler.
                                if (postFeedback(buildFeedbackJson(pendingFeedbacks))) {
                                    msg.what = 100;
                                } else {
                                    msg.what = 200;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.what = 200;
                            } finally {
                                pendingFeedbacks.clear();
                            }
                            // Posted only after finally has emptied the queue.
                            handler.sendMessage(msg);
                        }
                    }.start();
                    // The preview goes back to the add icon at once, before the outcome is known.
                    // After a failure the bitmap is still attached and is encoded again on the
                    // next submit.
                    imagePreview.setImageResource(R.drawable.feedback_ic_addimg);
                } else {
                    // Without network nothing is queued. The text is kept as the draft and the
                    // dialog is closed.
                    ToastHelper.makeToast(this, Toast.LENGTH_SHORT, this.getResources().getString(R.string.feedback_fail_by_without_network)).show();
                    preferencesEditor.putString("content_cache", content);
                    preferencesEditor.commit();
                    progressDialog.cancel();
                }
            }
        } else if (v.getId() == R.id.feedback_tv_image_delete) {
            // Recycles the bitmap if it is still live and returns the attachment area to its empty
            // state, so a new pick is possible.
            if (image != null && !image.isRecycled()) {
                image.recycle();
                image = null;
            }
            feedbackInfo.screenshot = null;
            addImageText.setText(getResources().getString(R.string.feedback_add_image));
            deleteImageView.setVisibility(View.GONE);
            imagePreview.setImageResource(R.drawable.feedback_ic_addimg);
            addImageLayout.setClickable(true);
        }
    }

    /**
     * Posts the encoded JSON and reports success only for HTTP 200. The URL comes from the
     * feedback.url system property, with a fixed default.
     */
    public static boolean postFeedback(String jsonText) throws Exception {
        URL feedbackUrl = new URL(System.getProperty("feedback.url", "https://service.example/submit.php"));
        HttpsURLConnection connection = (HttpsURLConnection) feedbackUrl.openConnection();
        connection.setHostnameVerifier(CertHostnameVerifier.INSTANCE);
        // Only connecting is limited, to 5000 ms.
        connection.setConnectTimeout(5000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "utf-8");
        connection.connect();
        try {
            OutputStream outputStream = connection.getOutputStream();
            // The body is whatever RequestEncoder.encode returns, turned into bytes with the
            // platform default charset.
            outputStream.write(RequestEncoder.encode(jsonText).getBytes());
            outputStream.flush();
            outputStream.close();
            // getResponseCode waits for the reply, and any other status, e.g. 302 or 500, gives
            // false.
            return connection.getResponseCode() == 200;
        } finally {
            // Releases the connection whether writing succeeds or throws, while exceptions still
            // reach the caller.
            connection.disconnect();
        }
    }

    @Override
    protected final void onDestroy() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
        if (messages != null){
            messages.clear();
        }
        if (pendingFeedbacks != null){
            pendingFeedbacks.clear();
        }
        chatData = null;
        super.onDestroy();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        Intent intent = new Intent(this,GetFeedBackService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GetFeedBackService.ACTION_RECEIVE_FEEDBACK);
        registerReceiver(receiver,filter);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        cachedChatJson = FeedbackUtils.toJsonArray(messages);
        final JSONArray snapshot = cachedChatJson; // an earlier stop's thread may null the field
        new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                AnalyticsHelper.writeFile(snapshot.toString(),AnalyticsHelper.getDirectory(MainActivity.this,cacheDirName),"CHATDATA.txt");
                if (cachedChatJson != null){
                    cachedChatJson  = null;
                }
            }
        }).start();
        unbindService(serviceConnection);
        unregisterReceiver(receiver);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The callbacks do nothing; the binding is kept only for its effect of holding the
        // service.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Handles ACTION_RECEIVE_FEEDBACK broadcasts. Messages parsed from the "data" extra go to the
     * top of the list, and an empty extra is ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), GetFeedBackService.ACTION_RECEIVE_FEEDBACK)){
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)){
                    messages.addAll(0, FeedbackUtils.parseMessages(data));
                    if (!messages.isEmpty()) {
                        // Scans the whole list, not just the new messages. For example, timestamps
                        // 5, 12 and 9 store 12, and a list with no positive timestamp stores 0.
                        long maxValue = 0L;
                        for (int i = 0; i < messages.size(); i++) {
                            long timeValue = ((ChatMessage)messages.get(i)).timestamp;
                            if (maxValue < timeValue) {
                                maxValue = timeValue;
                            }
                        }
                        // commit writes synchronously on the main thread.
                        preferencesEditor.putLong("time",maxValue).commit();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(getApplicationContext(), R.string.feedback_fail_by_without_network, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                ToastHelper.makeToast(getApplicationContext(), Toast.LENGTH_LONG, "It's a pity!").show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
