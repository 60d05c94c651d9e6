package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource ad SDK, which no registry here serves: the two calls MainActivity
 * makes, doing nothing, as there are no ads to show.
 */
public class IronSource
{
    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }
}
