/*
 * Drives s3eKeyboardNative's text field inside MainActivity's m_TopLevel and checks the callbacks
 * sent to the engine. Showing the keyboard reports a rectangle from 80% to 100% of the layout
 * height, together with the two values passed last to show. Typed text is cut to the length limit
 * and filtered to the allowed characters before being sent.
 */
package com.telnevia.edk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaratra.cursedwords.EngineTest;

import org.junit.Test;

import java.util.Arrays;

public class s3eKeyboardNativeTest extends EngineTest
{
    @Test
    public void keyboardSendsFilteredTextAndShowsAndHidesOnce()
    {
        s3eKeyboardNative keyboard = new s3eKeyboardNative();
        // A positive height makes the reported rectangle non-trivial; with a height of 800 it
        // would start at 640 and be 160 tall, using integer division.
        int height = activity.m_TopLevel.getHeight();
        assertTrue(height > 0);

        // The limit cuts the default text to "hello1" before the filter drops the digit.
        keyboard.s3eKeyboardNative_show(0, 0, "hello1234", "abcdefghijklmnopqrstuvwxyz", 6, 10, 20);
        // The keyboard's EditText is added as child 1 of m_TopLevel.
        EditText field = (EditText) activity.m_TopLevel.getChildAt(1);
        // 'x' is allowed and sent as "hellox", '9' is filtered out, and 'z' is dropped by the
        // limit of 6.
        field.append("x9z");
        // The call with 30, 20 sends only its text; the call with 30, 40 sends a new shown
        // callback carrying 30, 40, then the empty text.
        keyboard.s3eKeyboardNative_show(0, 0, "hello", null, 0, 30, 20);
        keyboard.s3eKeyboardNative_show(0, 0, "", null, 0, 30, 40);
        assertEquals(Arrays.asList(
                "native_hasShownCallback(0, " + height * 80 / 100 + ", 0, " + height * 20 / 100 + ", 10, 20)",
                "native_stringReceivedCallback(hello)", "native_stringReceivedCallback(hellox)",
                "native_stringReceivedCallback(hello)",
                "native_hasShownCallback(0, " + height * 80 / 100 + ", 0, " + height * 20 / 100 + ", 30, 40)",
                "native_stringReceivedCallback()"), engine().subList(3, engine().size()));
        assertFalse(keyboard.s3eKeyboardNative_isFullScreen());

        // The done action followed by hide produces exactly one hidden callback and leaves the
        // field GONE.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        keyboard.s3eKeyboardNative_hide();
        assertEquals(View.GONE, field.getVisibility());
        assertEquals("native_hasHiddenCallback()", engine().get(engine().size() - 1));
        assertEquals(1, engine().stream().filter(call -> call.startsWith("native_hasHidden")).count());
    }
}
