/*
 * Relays the app's lifecycle, surface, key, touch, HTTP, text and image-picker events to native
 * code. Each static method passes its arguments unchanged to the matching native method. The class
 * also holds the shared activity reference that ELInAppPurchase and s3eAudioNative read for their
 * context, resources and package name.
 */
package com.telnevia;

import android.view.Surface;

import com.telnevia.edk.s3eAudioNative;
import com.telnevia.edk.s3eDialog;
import com.telnevia.edk.s3eELAppsFlyer;
import com.telnevia.edk.s3eELCredential;
import com.telnevia.edk.s3eELIronSource;
import com.telnevia.edk.s3eELShareIt;
import com.telnevia.edk.s3eELYouTubePlayer;
import com.telnevia.edk.s3eFacebook;
import com.telnevia.edk.s3eFlurry2;
import com.telnevia.edk.s3eKeyboardNative;
import com.quaratra.cursedwords.MainActivity;

public class LoaderActivity
{
    /**
     * Static and shared by all callers. It starts null, and the billing and audio classes use it
     * directly, so it must be set before those objects are created or asked to play.
     */
    public static MainActivity m_Activity = null;

    /**
     * Passes the activity and all the service bridges to native code in one call. Four services
     * are passed as Class objects rather than instances, and the parameter order must match
     * nativeOnCreate exactly.
     */
    public static void OnCreate(MainActivity activity, s3eAudioNative audio, s3eKeyboardNative keyboard, s3eDialog dialog, s3eELCredential credential, s3eFacebook fb, Class fyber, Class kochava, s3eFlurry2 flurry, ELInAppPurchase inapp, s3eELYouTubePlayer youtube, s3eELShareIt shareIt, Class admob, Class mopub, s3eELIronSource ironSource, s3eELAppsFlyer appsFlyer) { nativeOnCreate(activity, audio, keyboard, dialog, credential, fb, fyber, kochava, flurry, inapp, youtube, shareIt, admob, mopub, ironSource, appsFlyer); }
    public static void OnStart() { nativeOnStart(); }
    public static void OnResume() { nativeOnResume(); }
    public static void OnPause() { nativeOnPause(); }
    public static void OnStop() { nativeOnStop(); }
    public static void OnDestroy() { nativeOnDestroy(); }
    public static void SetSurface( Surface surface ) { nativeSetSurface(surface); }
    public static void OnKeyDown( int keyCode ) { nativeOnKeyDown(keyCode); }
    public static void OnKeyUp( int keyCode ) { nativeOnKeyUp(keyCode); }
    public static void OnTouchDown( float x, float y ) { nativeOnTouchDown(x,y); }
    public static void OnTouchMove( float x, float y ) { nativeOnTouchMove(x,y); }
    public static void OnTouchUp( float x, float y ) { nativeOnTouchUp(x,y); }
    /**
     * The byte count travels apart from the array, so native code receives the buffer and
     * aDataSize exactly as given.
     */
    public static void HttpResult( int aStatusCode, String aErrorMessage, int aErrorCode, byte[] aData, int aDataSize ) { nativeHttpResult(aStatusCode,aErrorMessage,aErrorCode,aData,aDataSize); }
    public static void ReadStringUTF8( String aString ) { nativeReadStringUTF8(aString); }
    public static void ImagePicked( String aImage ) { nativeImagePicked(aImage); }
    public static void OnMessage() { nativeOnMessage(); }
    
    /**
     * Implemented in the loaded native library. Each signature must match what that library
     * provides, or the call fails at run time with UnsatisfiedLinkError.
     */
    public static native void nativeOnCreate( MainActivity app, s3eAudioNative audio, s3eKeyboardNative keyboard, s3eDialog dialog, s3eELCredential credential, s3eFacebook fb, Class fyber, Class kochava, s3eFlurry2 flurry, ELInAppPurchase inapp, s3eELYouTubePlayer youtube, s3eELShareIt shareIt, Class admob, Class mopub, s3eELIronSource ironSource, s3eELAppsFlyer appsFlyer );
    public static native void nativeOnStart();
    public static native void nativeOnResume();
    public static native void nativeOnPause();
    public static native void nativeOnStop();
    public static native void nativeOnDestroy();
    public static native void nativeSetSurface( Surface surface );
    public static native void nativeOnKeyDown( int keyCode );
    public static native void nativeOnKeyUp( int keyCode );
    public static native void nativeOnTouchDown( float x, float y );
    public static native void nativeOnTouchMove( float x, float y );
    public static native void nativeOnTouchUp( float x, float y );
    public static native void nativeHttpResult( int aStatusCode, String aErrorMessage, int aErrorCode, byte[] aData, int aDataSize );
    public static native void nativeReadStringUTF8( String aString );
    public static native void nativeImagePicked( String aImage );
    public static native void nativeOnMessage();
}
