package com.telnevia.edk;

import android.app.Activity;

import com.facebook.CallbackManager;

/**
 * Extension object handed to the engine by LoaderActivity.OnCreate for the engine's Facebook
 * calls; activity results reach Facebook through the callback manager it is given.
 */
public class s3eFacebook
{
    private Activity gActivity;
    private CallbackManager gCallbackManager;

    public s3eFacebook( Activity aActivity, CallbackManager aCallbackManager )
    {
        gActivity = aActivity;
        gCallbackManager = aCallbackManager;
    }
}
