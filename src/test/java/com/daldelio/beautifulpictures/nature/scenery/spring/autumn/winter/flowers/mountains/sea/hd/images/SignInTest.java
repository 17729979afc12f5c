/*
 * Checks the sign-in prompt, reached through the GIF report sheet and directly through
 * ActivityHelper.showLoginPrompt. The report path runs in a fixed order: an empty report is
 * refused with a toast and no prompt, a filled one opens the prompt, signing in sets
 * AppConfig.isLoggedIn and userInfo, and only a later submit sends the report and closes the
 * sheet. reset fixes the device id and clears the login state, so each test starts signed out.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.ActivityHelper;
import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the sign-in prompt, and the GIF report (job 9) that needs it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Before
    public void reset() {
        GifDetailsTest.setAndroidId("device-1");
        AppConfig.isLoggedIn = false;
        AppConfig.userInfo = null;
    }

    /** Fills the prompt the app shows last and taps its sign-in button. */
    private static void signIn(String email, String password) {
        // Works on the prompt shown last; form children 0 and 1 must be the email and password
        // fields, so this depends on the prompt's layout order.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(prompt).getView();
        ((EditText) form.getChildAt(0)).setText(email);
        ((EditText) form.getChildAt(1)).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reportAsksForSignInThenIsSent() {
        GIFsDetailsActivity a = GifDetailsTest.open(1);
        a.findViewById(R.id.fav_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View send = sheet.findViewById(R.id.button_report_submit);
        send.performClick();
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast());
        // A null prompt here proves the empty text was rejected before any sign-in was asked for.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) sheet.findViewById(R.id.et_report)).setText("Frames missing");
        send.performClick();
        // With text present but no user signed in, the second submit opens the prompt instead of
        // sending.
        signIn("user@example.com", "secret123");
        // Sign-in completes asynchronously, so the test waits on the flag it sets.
        waitFor(() -> AppConfig.isLoggedIn);
        assertEquals("1", AppConfig.userInfo.getId());

        // A third tap is needed because signing in does not resend the pending report.
        send.performClick();
        waitFor(() -> !sheet.isShowing());
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordStaysSignedOut() {
        new ActivityHelper(GifDetailsTest.open(0)).showLoginPrompt();
        signIn("user@example.com", "secret");
        // The password differs from the one accepted above, so the refusal toast is awaited and no
        // login state may change.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.isLoggedIn);
        assertNull(AppConfig.userInfo);
    }
}
