/*
 * Tests LoginProcessingActivity, which runs a browser sign-in or sign-out and returns its outcome
 * to the host as an activity result. Each test starts the activity with the host's extras and
 * reads the URL it asked the browser to open. It then simulates the browser returning, either
 * through a redirect intent or with no intent at all, and checks the result code, the handle and
 * the extras. For sign-in, the redirect carries a result encrypted with the key the activity put
 * in the URL, and the test checks that each decrypted field comes back as an extra.
 */
package com.e1c.mobile.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginProcessingActivityTest {
    /**
     * Passed in the "native" extra; result checks that every result intent returns it.
     */
    static final long HANDLE = 0x77;
    static final String URL = "https://id.example.com/auth?client=1";
    static final String REDIRECT = "e1c://ua.com.tracktor.qtee/oauth2redirect";

    /** Starts the activity as the host does and returns it once the browser was asked for the page. */
    static ActivityController<LoginProcessingActivity> start(String url, boolean logout) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginProcessingActivity.class)
                .putExtra("native", HANDLE).putExtra("logout", logout).putExtra("url", url);
        ActivityController<LoginProcessingActivity> controller = Robolectric.buildActivity(LoginProcessingActivity.class, intent).setup();
        // Runs the work the activity posted to the main looper, so the browser launch has happened
        // by the time start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The browser in front, then its redirect brings the activity back. */
    static void redirect(ActivityController<LoginProcessingActivity> controller, String uri) {
        // Pausing and stopping stands for the browser coming to the front; the redirect then
        // arrives as a new VIEW intent followed by restart and resume.
        controller.pause().stop();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).restart().resume();
    }

    static String opened(LoginProcessingActivity activity) {
        // Robolectric only records started activities, so this reads the browser intent the
        // activity would have launched.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    static Intent result(LoginProcessingActivity activity, int code) {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must already be finishing and have set both the code and the handle when
        // this is checked.
        assertTrue(activity.isFinishing());
        assertEquals(code, shadow.getResultCode());
        assertEquals(HANDLE, shadow.getResultIntent().getLongExtra("native", 0));
        return shadow.getResultIntent();
    }

    /** The sign-in service's answer: the result encrypted with the key the request carried. */
    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES-CBC with PKCS5 padding, keyed by the Base64-decoded key that the activity sent in
        // the URL.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), new IvParameterSpec(new byte[16]));
        byte[] once = Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // The ciphertext is Base64-encoded twice, once into `once` and then again into the
        // returned string.
        return Base64.encodeToString(once, Base64.NO_WRAP);
    }

    @Test
    public void signInOpensTheUrlWithKeyAndAppAndReturnsTheDecryptedResult() throws Exception {
        ActivityController<LoginProcessingActivity> controller = start(URL, false);
        LoginProcessingActivity activity = controller.get();
        // For sign-in, the URL gains the activity's generated key as clikey and the app id as
        // appid, in that order.
        assertEquals(URL + "&clikey=" + activity.key + "&appid=ua.com.tracktor.qtee", opened(activity));

        // The version is sent Base64-encoded and URI-encoded inside the result, and must come back
        // as plain "8.3.24".
        String vrs = Base64.encodeToString("8.3.24".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String res = encrypt("vrs=" + Uri.encode(vrs) + "&un=ivan&pn=Ivan%20P&idt=token1", activity.key);
        // The result is URI-encoded once more as the res query parameter of the redirect.
        redirect(controller, REDIRECT + "?res=" + Uri.encode(res));

        Intent result = result(activity, Activity.RESULT_OK);
        assertEquals("8.3.24", result.getStringExtra("vrs"));
        assertEquals("ivan", result.getStringExtra("un"));
        // The percent-encoded space in pn must be decoded in the returned extra.
        assertEquals("Ivan P", result.getStringExtra("pn"));
        assertEquals("token1", result.getStringExtra("idt"));
    }

    @Test
    public void aRedirectWithoutResultReturnsOnlyTheHandle() {
        ActivityController<LoginProcessingActivity> controller = start(URL, false);
        redirect(controller, REDIRECT + "?error=access_denied");
        // A redirect without res still counts as RESULT_OK but carries no user fields.
        assertFalse(result(controller.get(), Activity.RESULT_OK).hasExtra("un"));
    }

    @Test
    public void comingBackWithoutRedirectCancels() {
        ActivityController<LoginProcessingActivity> controller = start(URL, false);
        // Coming back to the front with no new intent means the browser was left without a
        // redirect, which cancels.
        controller.pause().stop().restart().resume();
        result(controller.get(), Activity.RESULT_CANCELED);
    }

    @Test
    public void signOutOpensTheUrlWithTheAppAndReturnsOnlyTheHandle() {
        ActivityController<LoginProcessingActivity> controller = start(URL, true);
        // For sign-out, only appid is appended and no key.
        assertEquals(URL + "&appid=ua.com.tracktor.qtee", opened(controller.get()));
        redirect(controller, REDIRECT);
        Intent result = result(controller.get(), Activity.RESULT_OK);
        assertFalse(result.hasExtra("un"));
    }

    @Test
    public void noUrlGivesTwo() {
        // A missing URL finishes at once with result code 2.
        result(start(null, false).get(), 2);
    }

    @Test
    public void aBrowserServiceThatCannotBeBoundGivesTwo() {
        // When the custom tabs browser service cannot be bound, the activity also finishes with
        // code 2.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        result(start(URL, false).get(), 2);
    }
}
