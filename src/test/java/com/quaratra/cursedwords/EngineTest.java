package com.quaratra.cursedwords;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a test in the Robolectric host with Firebase set up and MainActivity started as the platform
 * does it, and reads what reached the engine from the log of its stand-in (stubs/nativeegl.c).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest
{
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startActivity()
    {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quaratra.cursedwords.firebaseinitprovider");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void clearFirebase()
    {
        FirebaseApp.clearInstancesForTest();
    }

    /** The first call to the engine that starts with prefix, waited for while the main looper runs. */
    public static String awaitEngine(String prefix) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : engine())
            {
                if (call.startsWith(prefix))
                {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + engine());
    }

    /** The calls that reached the engine so far, each as "name(arguments)". */
    public static List<String> engine()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nativeegl"))
        {
            calls.add(item.msg);
        }
        return calls;
    }
}
