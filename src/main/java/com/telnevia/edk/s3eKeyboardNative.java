/*
 * Connects a native engine's text-entry requests to the Android soft keyboard through a hidden
 * EditText added to the activity's top-level layout. Show creates or reuses that view, installs
 * length and character filters, focuses it and opens the keyboard. Every edit then sends the whole
 * current text back through native_stringReceivedCallback. Hide runs either on a direct call or
 * when the keyboard's Done action fires; it closes the keyboard and discards the view. Both post
 * their work to the UI thread, so the fields tracking the view, the shown state and the input
 * position are only touched there. The native shown and hidden callbacks fire only when that state
 * changes.
 */
package com.telnevia.edk;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevia.LoaderActivity;

public class s3eKeyboardNative
{
    /**
     * Receives the full text of the field after every change, not just the characters that were
     * inserted.
     */
    private static native void native_stringReceivedCallback( String aText );
    /**
     * Reports that the keyboard opened, with two points derived from the top-level layout's height
     * plus the input position passed to show.
     */
    private static native void native_hasShownCallback( int aFirstX, int aFirstY, int aSecondX, int aSecondY, int aInputPosX, int aInputPosY );
    /**
     * Sent by hide only when a shown state is being cleared.
     */
    private static native void native_hasHiddenCallback();

    /**
     * Created by the first show after construction or after a hide, and set back to null by hide.
     */
    private EditText gEditText = null;
    /**
     * Both are -1 until the first show; only the Y value is compared when deciding whether to
     * resend the shown callback.
     */
    private int gTextInputPosX = -1;
    private int gTextInputPosY = -1;
    /**
     * True between a shown callback and the matching hidden callback.
     */
    private boolean gIsKeyboardShown = false;

    public void s3eKeyboardNative_show( int aType, int aReturnKey, String aDefaultText, final String aCharacterFilter, int aCharacterLimit, final int aTextInputPosX, final int aTextInputPosY )
    {
        // Callers may be on any thread, so all view and keyboard work is posted to the UI thread
        // and runs in the order it was posted.
        LoaderActivity.m_Activity.runOnUiThread(
        new Runnable()
        {
            @Override
            public void run()
            {
                if ( gEditText == null )
                {
                    gEditText = new EditText( LoaderActivity.m_Activity );
                    // Done as the return action routes back through the editor-action listener
                    // below; NO_FULLSCREEN asks the keyboard not to cover the screen with its own
                    // extract view.
                    gEditText.setImeOptions( EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN );
                    gEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                    gEditText.setCursorVisible( false );

                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                    {
                        // From Honeycomb on, the field is fully transparent and wrap-sized, so
                        // only the keyboard is seen; older versions fill the layout instead.
                        gEditText.setAlpha( 0.0f );

                        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                        gEditText.setLayoutParams( layoutparams );
                    }
                    else
                    {
                        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                        gEditText.setLayoutParams( layoutparams );
                    }

                    gEditText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void afterTextChanged( Editable s )
                        {
                        }

                        @Override
                        public void beforeTextChanged( CharSequence s, int start, int count, int after )
                        {
                        }

                        @Override
                        public void onTextChanged( CharSequence s, int start, int before, int count )
                        {
                            // Reads the view rather than s so the whole text is sent. This fires
                            // for the setText calls in show as well as for typing.
                            native_stringReceivedCallback( gEditText.getText().toString() );
                        }
                    });

                    gEditText.setOnEditorActionListener( new TextView.OnEditorActionListener()
                    {
                        @Override
                        public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
                        {
                            // Done hides the keyboard; returning false leaves the action
                            // unconsumed so the default handling still runs.
                            if (actionId == EditorInfo.IME_ACTION_DONE )
                            {
                                // This already runs on the UI thread, so runOnUiThread inside hide
                                // runs the removal immediately.
                                s3eKeyboardNative_hide();
                            }

                            return false;
                        }
                    });

                    // Added only when newly created, so repeated shows without a hide reuse the
                    // same view and its text.
                    LoaderActivity.m_Activity.m_TopLevel.addView( gEditText );
                }

                InputFilter characterFilter = null;
                // A null filter string lets every character through.
                if ( aCharacterFilter != null )
                {
                    characterFilter = new InputFilter()
                    {
                        @Override
                        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
                        {
                            // Builder sources are edited in place. Deleting from the end backwards
                            // keeps the indexes of characters not yet visited valid: with filter
                            // "abc", source "a1b2" loses index 3 and then index 1, leaving "ab".
                            if ( source instanceof SpannableStringBuilder )
                            {
                                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;

                                for ( int i = end - 1; i >= start; i-- )
                                {
                                    char currentChar = source.charAt( i );

                                    if ( aCharacterFilter.contains( Character.toString( currentChar ) ) == false )
                                    {
                                        sourceAsSpannableBuilder.delete( i, i + 1 );
                                    }
                                }
                            }
                            else
                            {
                                // Other sources are not edited; a new string is built from the
                                // allowed characters between start and end, so "x9y" with filter
                                // "xy" gives "xy".
                                StringBuilder filteredStringBuilder = new StringBuilder();

                                for ( int i = start; i < end; i++ )
                                {
                                    char currentChar = source.charAt( i );

                                    if ( aCharacterFilter.contains( Character.toString( currentChar ) ) == true )
                                    {
                                        filteredStringBuilder.append( currentChar );
                                    }
                                }

                                source = filteredStringBuilder.toString();
                            }

                            return source;
                        }
                    };
                }

                InputFilter characterLimit = null;
                if ( aCharacterLimit > 0 )
                {
                    characterLimit = new InputFilter.LengthFilter( aCharacterLimit );
                }

                // The length filter runs before the character filter, so trimming counts rejected
                // characters. With limit 3, an empty field and filter "ab", pasting "1ab2" is cut
                // to "1ab" and then filtered to "ab". When neither filter applies, setFilters is
                // not called and a reused view keeps the filters it had.
                if ( characterLimit != null && characterFilter != null )
                {
                    gEditText.setFilters( new InputFilter[] { characterLimit, characterFilter } );
                }
                else if ( characterLimit != null )
                {
                    gEditText.setFilters( new InputFilter[] { characterLimit } );
                }
                else if ( characterFilter != null )
                {
                    gEditText.setFilters( new InputFilter[] { characterFilter } );
                }

                // Focus followed by a down/up touch pair at the view's origin, stamped with the
                // current uptime, makes the field act as if it were tapped before the keyboard is
                // requested.
                gEditText.requestFocus();
                gEditText.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0 ) );
                gEditText.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0 ) );

                InputMethodManager inputMethodManager = (InputMethodManager)LoaderActivity.m_Activity.getSystemService( Context.INPUT_METHOD_SERVICE );
                if ( inputMethodManager != null )
                {
                    // Below Honeycomb the keyboard is also forced open by a toggle; showSoftInput
                    // is requested on every version.
                    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
                    {
                        inputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
                    }

                    inputMethodManager.showSoftInput( gEditText, InputMethodManager.SHOW_IMPLICIT );
                }

                // Fires on the first show after construction or a hide, or when the Y position
                // changes; a change in X alone only updates the stored position.
                if ( gIsKeyboardShown == false || aTextInputPosY != gTextInputPosY )
                {
                    gIsKeyboardShown = true;

                    // Integer division of the top-level height: a height of 1000 gives 800 and
                    // 200, and 1001 also gives 800 and 200.
                    native_hasShownCallback( 0, ( LoaderActivity.m_Activity.m_TopLevel.getHeight() * 80 ) / 100, 0, ( LoaderActivity.m_Activity.m_TopLevel.getHeight() * 20 ) / 100, aTextInputPosX, aTextInputPosY );
                }

                // Stored after the comparison, so the next show compares against this call's Y.
                gTextInputPosX = aTextInputPosX;
                gTextInputPosY = aTextInputPosY;

                // setText runs after the filters are installed, so default text is filtered and
                // length-limited too. It reaches the native side through the text watcher after
                // the shown callback.
                if ( aDefaultText != null && aDefaultText.equals( "" ) == false )
                {
                    gEditText.setText( aDefaultText );
                    // Places the cursor after the default text as the filters left it.
                    gEditText.setSelection( gEditText.getText().length() );
                }
                else
                {
                    // Clears text left by an earlier show on a reused view; the watcher still
                    // sends the empty string to the native side.
                    gEditText.setText( "" );
                }
            }
        });
    }

    public void s3eKeyboardNative_hide()
    {
        // Posted like show, so a hide issued right after a show runs after that show has created
        // the view.
        LoaderActivity.m_Activity.runOnUiThread(
        new Runnable()
        {
            @Override
            public void run()
            {
                // A hide with no view does nothing, including no hidden callback.
                if ( gEditText != null )
                {
                    InputMethodManager inputMethodManager = (InputMethodManager)LoaderActivity.m_Activity.getSystemService( Context.INPUT_METHOD_SERVICE );
                    if ( inputMethodManager != null )
                    {
                        inputMethodManager.hideSoftInputFromWindow( gEditText.getWindowToken(), 0 );
                    }

                    // The view is hidden and taken out of m_TopLevel.
                    gEditText.setVisibility( View.GONE );
                    LoaderActivity.m_Activity.m_TopLevel.removeView( gEditText );
                    // Dropping the reference makes the next show build and add a fresh view with
                    // no leftover filters or text.
                    gEditText = null;

                    // Ensures the hidden callback is sent once per shown state. The stored
                    // position is kept, but the cleared flag forces the next shown callback
                    // regardless.
                    if ( gIsKeyboardShown == true )
                    {
                        gIsKeyboardShown = false;

                        native_hasHiddenCallback();
                    }
                }
            }
        });
    }

    public boolean s3eKeyboardNative_isFullScreen()
    {
        // True only below Honeycomb, the same versions that get the filling layout and the forced
        // toggle in show.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
