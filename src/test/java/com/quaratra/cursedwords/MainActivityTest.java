/*
 * Drives a started MainActivity through Robolectric and checks its effects: the native calls
 * logged in engine(), started intents, dialogs, files and HTTP results. Setup in EngineTest
 * already logs three calls (create, start, resume), so most checks compare engine().subList(3, …)
 * against the calls a test expects. Surfaces, touches and results are fed in through Robolectric
 * shadows standing for the platform. HTTP results arrive off the test thread, so those checks poll
 * with awaitEngine and clear the log between requests so an earlier result isn't matched again.
 */
package com.quaratra.cursedwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.EditText;

import com.mvc.imagepicker.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class MainActivityTest extends EngineTest
{

    @Test
    public void startAndLifecycleReachTheEngine()
    {
        // Starting the activity must leave FLAG_KEEP_SCREEN_ON set on its window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // These three steps add the last three lifecycle calls after the three logged by setup.
        controller.pause().stop().destroy();
        // The nativeOnCreate entry fixes the order in which the extension objects reach the
        // engine, so reordering them at creation fails here.
        assertEquals(Arrays.asList(
                "nativeOnCreate(MainActivity, s3eAudioNative, s3eKeyboardNative, s3eDialog, s3eELCredential, s3eFacebook, null, null, "
                        + "s3eFlurry2, ELInAppPurchase, s3eELYouTubePlayer, s3eELShareIt, null, null, s3eELIronSource, s3eELAppsFlyer)",
                "nativeOnStart()", "nativeOnResume()", "nativeOnPause()", "nativeOnStop()", "nativeOnDestroy()"), engine());
    }

    @Test
    public void surfaceIsHandedToTheEngineAndBackOnRestart()
    {
        // The activity's SurfaceView is child 0 of m_TopLevel; the shadow's holder keeps the
        // callbacks the activity registered on it.
        ShadowSurfaceView.FakeSurfaceHolder platform = shadowOf((SurfaceView) activity.m_TopLevel.getChildAt(0)).getFakeSurfaceHolder();
        final Surface surface = new Surface();
        // A holder whose getSurface returns a real Surface, so the activity passes something
        // non-null to the engine, logged as "Surface".
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder()
        {
            @Override
            public Surface getSurface()
            {
                return surface;
            }
        };
        // A created-then-changed pair, as the platform sends it, yields a single
        // nativeSetSurface(Surface) in the expected list.
        for (SurfaceHolder.Callback callback : platform.getCallbacks())
        {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 480);
        }
        // On restart the activity hands the kept surface back after nativeOnStart, without a new
        // surfaceCreated; restart runs no resume, so no nativeOnResume follows.
        controller.pause().stop().restart();
        for (SurfaceHolder.Callback callback : platform.getCallbacks())
        {
            // Destroying the surface clears it in the engine, logged as nativeSetSurface(null).
            callback.surfaceDestroyed(holder);
        }
        assertEquals(Arrays.asList("nativeSetSurface(Surface)", "nativeOnPause()", "nativeOnStop()", "nativeOnStart()",
                "nativeSetSurface(Surface)", "nativeSetSurface(null)"), engine().subList(3, engine().size()));
    }

    @Test
    public void touchesReachTheEngineWithTheChangedPointersPosition()
    {
        SurfaceView view = (SurfaceView) activity.m_TopLevel.getChildAt(0);
        MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] positions = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        // Pointer 0 keeps id 0 at (12.5, 30); pointer 1 gets id 1 at (50, 60).
        pointers[1].id = 1;
        positions[0].x = 12.5f;
        positions[0].y = 30f;
        positions[1].x = 50f;
        positions[1].y = 60f;
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL };
        for (int action : actions)
        {
            // DOWN and UP carry only pointer 0; every other event carries both pointers.
            int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
            // The view must consume every event, CANCEL included.
            assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, pointers, positions, 0, 0, 1, 1, 0, 0, 0, 0)));
        }
        // Each event sends the position of the pointer it changed: the MOVE reports only pointer
        // 0, and CANCEL is sent as a touch-up of pointer 0.
        assertEquals(Arrays.asList("nativeOnTouchDown(12.5, 30)", "nativeOnTouchDown(50, 60)", "nativeOnTouchMove(12.5, 30)",
                "nativeOnTouchUp(50, 60)", "nativeOnTouchUp(12.5, 30)", "nativeOnTouchUp(12.5, 30)"), engine().subList(3, 9));
    }

    @Test
    public void backKeyIsConsumedAndOtherKeysAreNot()
    {
        // Both halves of a back press are consumed and reach the engine as key code -9999; the A
        // key is not consumed and sends nothing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList("nativeOnKeyDown(-9999)", "nativeOnKeyUp(-9999)"), engine().subList(3, engine().size()));
        // The back key must not close the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filesAreFoundInTheApkAndTheFilesFolder() throws Exception
    {
        // In this example, upper-case letters become lower case and '-', '@' and '.' each become
        // '_'.
        assertEquals("sound_1_2x_wav", MainActivity.fileGetFixedName("Sound-1@2x.WAV"));
        // 844 is the byte size of the Sound.wav asset in the test APK.
        assertEquals(844, activity.fileGetFileSize("Sound.wav"));
        // The engine reads the file straight from the APK at that offset.
        try (RandomAccessFile apk = new RandomAccessFile(activity.fileGetAPKPath(), "r"))
        {
            byte[] start = new byte[4];
            // Reading "RIFF" at the reported offset shows the asset's bytes sit unchanged at that
            // place in the APK file.
            apk.seek(activity.fileGetAssetOffset("Sound.wav"));
            apk.readFully(start);
            assertEquals("RIFF", new String(start, StandardCharsets.US_ASCII));
        }
        // A missing asset gives 0 for both size and offset instead of failing.
        assertEquals(0, activity.fileGetFileSize("missing.wav"));
        assertEquals(0, activity.fileGetAssetOffset("missing.wav"));

        // fileIsFileExist takes a full path, checked here in the files folder before and after the
        // file is created.
        File saved = new File(activity.fileGetFilesPath(), "save.dat");
        assertFalse(activity.fileIsFileExist(saved.getPath()));
        assertTrue(saved.createNewFile());
        assertTrue(activity.fileIsFileExist(saved.getPath()));
    }

    @Test
    public void versionComesFromTheManifest()
    {
        // The build name "1" and version name "1.0" come from the manifest the tests build with.
        assertEquals("1", activity.versionBuildName());
        assertEquals("1.0", activity.versionName());
    }

    @Test
    public void httpResultsReachTheEngine() throws Exception
    {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds the POST body and Content-Type header seen by the handler thread, so they can be
        // checked after the request completes.
        final String[] posted = new String[2];
        server.createContext("/", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            int status = 200;
            // POST requests are recorded, /missing answers 404 with "nope", and every other path
            // answers 200 with "hello".
            if (exchange.getRequestMethod().equals("POST"))
            {
                posted[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posted[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            }
            else if (exchange.getRequestURI().getPath().equals("/missing"))
            {
                body = "nope".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try
        {
            // httpGet returns true once the request is started; the result comes later, so
            // awaitEngine polls for it.
            assertTrue(activity.httpGet(url + "/ok"));
            // On success the second field is empty and the third is -1; the body and its length
            // (5) follow.
            assertEquals("nativeHttpResult(200, , -1, hello, 5)", awaitEngine("nativeHttpResult"));
            // Clearing the log keeps the next awaitEngine from matching this result again.
            ShadowLog.clear();
            assertTrue(activity.httpPost(url + "/post", "a=1".getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded"));
            assertEquals("nativeHttpResult(200, , -1, hello, 5)", awaitEngine("nativeHttpResult"));
            assertEquals("a=1", posted[0]);
            assertEquals("application/x-www-form-urlencoded", posted[1]);
            ShadowLog.clear();
            activity.httpGet(url + "/missing");
            // An HTTP error still delivers its body and length, here "nope" and 4.
            assertEquals("nativeHttpResult(404, , -1, nope, 4)", awaitEngine("nativeHttpResult"));
        }
        finally
        {
            server.stop(0);
        }
        ShadowLog.clear();
        int closedPort;
        // Binding to port 0 and closing the socket right away leaves a port nothing listens on, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        activity.httpGet("http://127.0.0.1:" + closedPort + "/");
        String result = awaitEngine("nativeHttpResult");
        // A failed connection reports 600, a null body and length 0; only the prefix and suffix
        // are checked because the middle field varies.
        assertTrue(result, result.startsWith("nativeHttpResult(600, ") && result.endsWith(", 2, null, 0)"));
    }

    @Test
    public void textPromptShowsTitleAndDefaultAndSendsTheText()
    {
        // Shows an AlertDialog titled with the prompt, whose EditText starts with the default
        // text.
        activity.readStringUTF8WithDefault("Your name", "Bob");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your name", shadowOf(dialog).getTitle().toString());
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Bob", input.getText().toString());
        input.setText("Alice");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any posted delivery run before the last engine call is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nativeReadStringUTF8(Alice)", engine().get(engine().size() - 1));
    }

    @Test
    public void urlOpensInAViewerOrNothingHappens()
    {
        // By default Robolectric records the started intent whether or not any app handles it.
        activity.openURLExternal("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());

        // With activity checking on, an intent that resolves to nothing is not started; the call
        // still returns normally and nothing is recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.openURLExternal("https://example.com/page");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailStartsOnlyWhenAnEmailAppResolves()
    {
        // No app answers mailto here, and activity checking is off, so openEmailExternal itself
        // declines to start anything.
        activity.openEmailExternal("a@example.com", "Hi", "Body");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers an app for ACTION_SENDTO on a mailto: URI, which is what the email intent must
        // resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("com.example.mail"));
        activity.openEmailExternal("a@example.com", "Hi", "Body");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address goes in as the first entry of an EXTRA_EMAIL array, alongside the subject
        // and text extras.
        assertEquals("a@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pickedCameraImageIsSavedAsJpegAndHandedToTheEngine() throws Exception
    {
        // With no picking or camera app there is nothing to offer and nothing starts.
        activity.pickImage("none.jpg");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a gallery registered for ACTION_PICK on external images, pickImage starts a chooser
        // wrapping a pick intent aimed at that package.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, app("com.example.gallery"));
        activity.pickImage("avatar.jpg");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, offered.getAction());
        assertEquals("com.example.gallery", offered.getPackage());

        // A result for another request code must not report a picked image.
        shadowOf(activity).callOnActivityResult(99, Activity.RESULT_OK, null);
        assertFalse(engine().toString().contains("nativeImagePicked"));

        // The camera wrote a JPEG whose EXIF orientation asks for a turn of 90 degrees. Robolectric's
        // BitmapFactory doesn't rewind the descriptor after the first, bounds-only decode, so the
        // second decode gets its default size and the turn can't be seen in the saved size.
        try (InputStream jpeg = getClass().getResourceAsStream("/rotated.jpg"))
        {
            // Puts the JPEG into the temporary file ImageUtils gives for that name, where the
            // picker looks for the camera's output when a result comes back with no data.
            Files.copy(jpeg, ImageUtils.getTemporalFile(activity, "234").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // receiveResult answers the chooser with the request code it was started with; the image
        // is then saved under the name passed to pickImage.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("nativeImagePicked(avatar.jpg)", engine().get(engine().size() - 1));
        byte[] saved = Files.readAllBytes(new File(activity.getFilesDir(), "avatar.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is a JPEG.
        assertEquals((byte) 0xff, saved[0]);
        assertEquals((byte) 0xd8, saved[1]);
    }

    @Test
    public void finishActivityFinishes()
    {
        // finishActivity must put the activity into the finishing state.
        activity.finishActivity();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the smallest ResolveInfo the shadow package manager needs to resolve an intent to
     * that package.
     */
    private static ResolveInfo app(String packageName)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
