/*
 * Runs a sign-in or sign-out flow in a custom browser tab and returns the outcome to its caller as
 * an activity result tagged with the native handle. onCreate reads the request, builds the final
 * URL and, for sign-in, generates a fresh AES key. The first onResume binds the custom tabs
 * service through CustomTabsConnection. When the redirect intent later arrives through
 * onNewIntent, the next onResume finishes the activity. For sign-in, that step decrypts the
 * redirect's res parameter with the key and copies its fields into result extras.
 */
package com.e1c.mobile.oauth2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.browser.customtabs.CustomTabsClient;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginProcessingActivity extends Activity {

    /**
     * Base64 text of the AES key from onCreate; it stays null for logout or if generation fails.
     */
    public String key;
    public String url;
    public long nativeHandle;
    public boolean logout;
    public boolean serviceBound;
    /**
     * Set only when the redirect URI resolves and a non-empty url was extended; onResume checks it
     * before binding.
     */
    public boolean canLaunch;
    public CustomTabsConnection serviceConnection;

    /**
     * Always attaches the native handle so the caller can route the result; a null intent is
     * replaced by an empty one.
     */
    public final void finishWithResult(int resultCode, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("native", nativeHandle);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceBound = false;
        canLaunch = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nativeHandle = extras.getLong("native");
            logout = extras.getBoolean("logout");
            String packageName = getPackageName();
            Intent redirectIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("e1c://" + packageName
                    + "/oauth2redirect"));
            // With no activity for the app's redirect URI, setup is skipped and canLaunch stays
            // false, so onResume finishes with code 2.
            if (redirectIntent.resolveActivity(getPackageManager()) != null) {
                url = extras.getString("url");
                if (url != null && !url.isEmpty()) {
                    if (!logout) {
                        try {
                            // The key is sent with the request and later decrypts the returned result
                            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                            Key secretKey = keyGenerator.generateKey();
                            key = new String(Base64.encode(secretKey.getEncoded(), Base64.NO_WRAP), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a key, onCreate returns with canLaunch still false, so onResume
                        // finishes with code 2.
                        if (key == null || key.isEmpty()) {
                            return;
                        }
                        // Both parameters are joined with '&' onto the url exactly as it was
                        // given.
                        url = url + "&clikey=" + key;
                    }
                    url = url + "&appid=" + packageName;
                    canLaunch = true;
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unbinds only if a connection was made, then clears the field so the connection is not
        // unbound twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the redirect intent so the following onResume reads its data instead of the
        // launching intent's data.
        setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent resultIntent = null;
        // serviceBound is true only after an earlier onResume bound the tab service, so this
        // branch handles coming back to the activity.
        if (serviceBound) {
            // Without redirect data the activity finishes with RESULT_CANCELED.
            if (getIntent().getData() != null) {
                int resultCode;
                // Logout needs no payload: any redirect counts as success.
                if (logout) {
                    resultCode = Activity.RESULT_OK;
                    finishWithResult(resultCode, resultIntent);
                } else {
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        String res = uri.getQueryParameter("res");
                        // No result (the provider's error or cancel) reads as an empty one.
                        res = new String(Base64.decode(res == null ? "" : res, Base64.DEFAULT));
                        if (!logout) {
                            try {
                                byte[] cipherText = Base64.decode(res, Base64.DEFAULT);
                                byte[] ivVector = new byte[16];
                                // Decrypts with the key generated in onCreate, using AES in CBC
                                // mode with PKCS5 padding.
                                byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
                                SecretKeySpec cKey = new SecretKeySpec(keyBytes, "AES");
                                IvParameterSpec ivParams = new IvParameterSpec(ivVector);
                                byte[] plainText = null;
                                Cipher cipher;
                                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                                cipher.init(Cipher.DECRYPT_MODE, cKey, ivParams);
                                plainText = cipher.doFinal(cipherText);
                                res = new String(plainText, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                res = "";
                            }
                            // An empty result still finishes with RESULT_OK, but with no extras,
                            // so the caller gets no user fields.
                            if (res.isEmpty()) {
                                resultCode = Activity.RESULT_OK;
                                finishWithResult(resultCode, resultIntent);
                                return;
                            }
                        }
                        // The decrypted text is read as a query string of vrs, un, pn and idt
                        // pairs; prefixing it with '?' lets Uri split those parameters.
                        uri = Uri.parse("fake.uri?" + res);
                        String vrs = uri.getQueryParameter("vrs");
                        // vrs is Base64-decoded unless it is the literal "0", which is passed
                        // through unchanged.
                        if (!vrs.equals("0"))
                            vrs = new String(Base64.decode(vrs, Base64.DEFAULT));
                        Bundle b = new Bundle();
                        b.putString("vrs", vrs);
                        b.putString("un", uri.getQueryParameter("un"));
                        b.putString("pn", uri.getQueryParameter("pn"));
                        String idt = uri.getQueryParameter("idt");
                        // A missing idt becomes an empty string, while un and pn stay null if
                        // absent.
                        b.putString("idt", idt == null ? "" : idt);
                        resultIntent = new Intent();
                        resultIntent.putExtras(b);
                    }
                    resultCode = Activity.RESULT_OK;
                    finishWithResult(resultCode, resultIntent);
                }
            } else
                finishWithResult(Activity.RESULT_CANCELED, null);
        } else {
            if (canLaunch) {
                serviceConnection = new CustomTabsConnection(this);
                // If binding to the named browser package fails, the activity finishes with code
                // 2.
                if (!CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", serviceConnection)) {
                    finishWithResult(2, null);
                    return;
                }
                // The next onResume, after the redirect, takes the serviceBound branch.
                serviceBound = true;
            } else
                finishWithResult(2, null);
        }
    }

}
