/*
 * Runs the feedback screen against a local HTTPS feedback server started fresh for every test. The
 * server is reached through the feedback.url system property, and its certificate is added to the
 * default TLS trust for HttpsURLConnection. Helpers open the screen through its intent action,
 * fill in and submit the form, return a picked gallery image through a RoboCursor, and poll the
 * main looper until background work shows up in the message list. The tests cover what the server
 * receives, images sent only once, the checks that block a send, drafts kept after a failure, chat
 * history kept across a restart, replies fetched by the service, and the FAQ link.
 */
package com.example.feedback_client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.feedback_server.FeedbackServer;
import com.welrovan.android13.R;

import files.AnalyticsHelper;
import helpers.FeedbackUtils;
import model.ChatMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is why server.url() is read only after
        // start.
        server = FeedbackServer.start(0);
        System.setProperty("feedback.url", server.url());
        // The test JVM trusts the stand-in's own certificate; the app's code is left as it is.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(FeedbackServer.KEYSTORE)) {
            keyStore.load(in, FeedbackServer.PASSWORD.toCharArray());
        }
        // Trust comes from the server's keystore, and the resulting socket factory becomes the
        // default for every HttpsURLConnection in the test JVM.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @After
    public void stopServer() {
        // Clearing the property after each test stops a test that redirects the URL from affecting
        // the next one.
        server.stop();
        System.clearProperty("feedback.url");
    }

    private ActivityController<MainActivity> open() {
        Intent intent = new Intent("feedback.intent.openactivity").setPackage(app.getPackageName());
        // The intent must resolve through the manifest to MainActivity before the activity is
        // built from it.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void submit(MainActivity activity, int type, String text) {
        // Type 0 leaves both radio buttons as they are, so a send with no type chosen can be
        // tried.
        if (type != 0) {
            ((RadioButton) activity.findViewById(type)).setChecked(true);
        }
        ((EditText) activity.findViewById(R.id.feedback_et_message)).setText(text);
        activity.findViewById(R.id.feedback_btn_submit).performClick();
    }

    /** Picks a gallery app's image whose row is given by column and rows (Robolectric reads it as a blank bitmap). */
    private static RoboCursor pickImage(MainActivity activity, String column, Object[][] rows) {
        // The cursor is registered for this URI before the picker result arrives, so the
        // activity's query gets these columns and rows; it is returned so a test can check it was
        // closed.
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(column));
        cursor.setResults(rows);
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        activity.findViewById(R.id.feedback_rl_addimage).performClick();
        // The started picker intent is answered with RESULT_OK and the image URI, as a gallery app
        // would answer it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        return cursor;
    }

    private static ChatMessage message(MainActivity activity, int position) {
        return (ChatMessage) ((ListView) activity.findViewById(R.id.feedback_lv_message)).getItemAtPosition(position);
    }

    private static void waitForMessages(MainActivity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.feedback_lv_message);
        // Waiting for at least count and then asserting exactly count also catches an extra
        // message.
        waitFor(() -> list.getCount() >= count);
        assertEquals(count, list.getCount());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each
        // round so work posted back from other threads runs. The final assert fails if the
        // condition never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void submitReachesTheServerAndShowsFirst() throws Exception {
        MainActivity activity = open().get();

        // The text mixes &, +, % and non-ASCII letters, so the server must receive it unchanged.
        submit(activity, R.id.feedback_issue_rb, "Icons & labels: größer + 100%");
        waitForMessages(activity, 1);
        submit(activity, R.id.feedback_suggestion_rb, "Add a dark mode");
        waitForMessages(activity, 2);

        assertEquals(activity.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
        // server.feedbacks holds each request body in arrival order, so index 0 is the first
        // submission.
        JSONObject first = new JSONObject(server.feedbacks.get(0));
        assertEquals("issue", first.getString("feedback_type"));
        assertEquals("Icons & labels: größer + 100%", first.getString("content"));
        assertEquals(FeedbackUtils.getUid(app), first.getString("uid"));
        assertEquals(app.getPackageName(), first.getString("product_name"));
        assertEquals("suggestion", new JSONObject(server.feedbacks.get(1)).getString("feedback_type"));
        // The newest message is at position 0 of the list.
        assertEquals("Add a dark mode", message(activity, 0).content);
        // A successful send clears the text and unchecks the type.
        assertEquals("", ((TextView) activity.findViewById(R.id.feedback_et_message)).getText().toString());
        assertFalse(((RadioButton) activity.findViewById(R.id.feedback_suggestion_rb)).isChecked());
    }

    @Test
    public void anImageIsSentOnceAndNotAfterItIsDeleted() throws Exception {
        MainActivity activity = open().get();
        Object[][] row = {{"/sdcard/DCIM/a.jpg"}};

        pickImage(activity, "_data", row);
        assertEquals("a.jpg", ((TextView) activity.findViewById(R.id.feedback_tv_addimage)).getText().toString());
        submit(activity, R.id.feedback_issue_rb, "With a picture");
        waitForMessages(activity, 1);
        submit(activity, R.id.feedback_issue_rb, "Without");
        waitForMessages(activity, 2);
        pickImage(activity, "_data", row);
        activity.findViewById(R.id.feedback_tv_image_delete).performClick();
        submit(activity, R.id.feedback_issue_rb, "Deleted");
        waitForMessages(activity, 3);

        JSONObject first = new JSONObject(server.feedbacks.get(0));
        // The screenshot field is the file name taken from the picked path, and it is sent with a
        // non-empty image.
        assertEquals("a.jpg", first.getString("screenshot"));
        assertFalse(first.getString("image").isEmpty());
        // Neither the next plain send nor the one after a picked-then-deleted image carries either
        // image field.
        for (int i = 1; i < 3; i++) {
            JSONObject later = new JSONObject(server.feedbacks.get(i));
            assertFalse(later.has("image") || later.has("screenshot"));
        }
    }

    @Test
    public void anImageWithoutAPathIsPickedWithoutItsName() {
        MainActivity activity = open().get();

        // One cursor has the _data column but no rows; the other has a row but no _data column.
        RoboCursor noRow = pickImage(activity, "_data", new Object[0][]);
        RoboCursor noColumn = pickImage(activity, "_id", new Object[][]{{1}});

        // Both cursors are closed, and the label keeps its add-image text, so no name was taken
        // from either.
        assertTrue(noRow.getCloseWasCalled() && noColumn.getCloseWasCalled());
        assertEquals(activity.getString(R.string.feedback_add_image),
                ((TextView) activity.findViewById(R.id.feedback_tv_addimage)).getText().toString());
    }

    @Test
    public void eachCheckGivesItsToastAndSendsNothing() {
        MainActivity activity = open().get();

        submit(activity, 0, "No type chosen");
        assertEquals("Choose from Issue and Suggestion", ShadowToast.getTextOfLatestToast());
        submit(activity, R.id.feedback_issue_rb, "");
        assertEquals("Please input text", ShadowToast.getTextOfLatestToast());
        // With no active network, the third check blocks the send.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(activity, R.id.feedback_issue_rb, "Offline draft");
        assertEquals(activity.getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());

        // The counter shows the draft's length: "Offline draft" is 13 characters of the 1000
        // allowed.
        assertEquals("13 / 1000", ((TextView) activity.findViewById(R.id.feedback_et_count)).getText().toString());
        // The unsent text is kept in the cache preferences under content_cache, and none of the
        // blocked sends reached the server.
        assertEquals("Offline draft", app.getSharedPreferences("cache", 0).getString("content_cache", ""));
        assertTrue(server.feedbacks.isEmpty());
    }

    @Test
    public void failedSubmitKeepsTheDraftForTheNextStart() throws Exception {
        // Pointing the URL at a page the server lacks makes the send fail.
        System.setProperty("feedback.url", server.url().replace("submit.php", "missing.php"));
        MainActivity activity = open().get();

        submit(activity, R.id.feedback_issue_rb, "Not lost");
        // Only a toast marks the end of a failed send, so the test waits for one.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        // A second activity opened afterwards fills the field from the kept draft.
        EditText restored = open().get().findViewById(R.id.feedback_et_message);
        assertEquals("Not lost", restored.getText().toString());
    }

    @Test
    public void chatHistorySurvivesStopAndStart() throws Exception {
        ActivityController<MainActivity> controller = open();
        submit(controller.get(), R.id.feedback_issue_rb, "Kept");
        waitForMessages(controller.get(), 1);

        controller.pause().stop().destroy();
        File chat = new File(AnalyticsHelper.getDirectory(app, MainActivity.cacheDirName), "CHATDATA.txt");
        // After destroy, the test waits until the chat file is longer than the two characters of
        // "[]".
        waitFor(() -> chat.length() > "[]".length());
        MainActivity restarted = open().get();

        waitForMessages(restarted, 1);
        assertEquals("Kept", message(restarted, 0).content);
        // The restored message keeps its content and its type of 0.
        assertEquals(0, message(restarted, 0).type);
    }

    @Test
    public void repliesNewerThanTheLastOneComeFirst() throws Exception {
        MainActivity activity = open().get();
        submit(activity, R.id.feedback_issue_rb, "It crashes");
        waitForMessages(activity, 1);
        // By now a GetFeedBackService start has been recorded, and its intent is reused to bind
        // fresh service instances.
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(GetFeedBackService.class.getName(), bound.getComponent().getClassName());

        server.reply(FeedbackUtils.getUid(app), "Fixed in 1.1");
        // Each bind fetches the replies queued on the server for this user's uid.
        Robolectric.buildService(GetFeedBackService.class, bound).create().bind();
        waitForMessages(activity, 2);
        server.reply(FeedbackUtils.getUid(app), "Did it help?");
        Robolectric.buildService(GetFeedBackService.class, bound).create().bind();
        waitForMessages(activity, 3);

        // The newer reply comes first and is unread, and the cache's time holds its timestamp.
        assertEquals("Did it help?", message(activity, 0).content);
        assertEquals("Fixed in 1.1", message(activity, 1).content);
        assertFalse(message(activity, 0).read);
        assertEquals(message(activity, 0).timestamp, app.getSharedPreferences("cache", 0).getLong("time", 0));
    }

    @Test
    public void faqLinkOpensTheFaqPage() {
        MainActivity activity = open().get();

        activity.findViewById(R.id.faq).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The page opens as a VIEW intent whose data is the FAQ URL string.
        assertEquals(activity.getString(R.string.feedback_faq_url), started.getDataString());
    }
}
