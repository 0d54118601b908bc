/*
 * Exercises MultiTypeHandler, one class built from a number and, in most tests, a target object,
 * across unrelated roles: fanning capture events out to frame listeners, driving sessions from
 * posted messages, running a font query through a content provider, exposing an LRU map or a
 * Handler as its target, routing permission and activity results, and writing a body's length and
 * digest as JSON. The last two tests check FeatureSet and MultiProcessSetting against the
 * provider's feature list. Each test builds its own handler; only FontProvider's static fields and
 * the WebView factory installed before every test outlive a single test.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.JsonWriter;

import org.robolectric.RuntimeEnvironment;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.LaunchedFragmentInfo;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.e1c.mobile.FrameListener;
import com.e1c.mobile.videocalls.SimulcastState;
import com.google.android.gms.internal.ads.am0;
import com.google.android.gms.internal.ads.ao0;

import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHandlerTest {
    /** The WebView's factory answers with this class loader, where the provider glue of the tests is found. */
    @Before
    public void installWebViewProvider() throws Exception {
        Class<?> type = Class.forName("android.webkit.WebViewFactoryProvider");
        ClassLoader loader = getClass().getClassLoader();
        // Every method of the proxy other than getWebViewClassLoader returns null, so this factory
        // hands out the test class loader and nothing else.
        Object factory = Proxy.newProxyInstance(loader, new Class<?>[] { type },
                (proxy, method, args) -> method.getName().equals("getWebViewClassLoader") ? loader : null);
        // Replaces the shadow's static factory before each test, so WebView code the tests reach
        // loads its glue classes through the test class loader.
        ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", factory);
    }

    @Test
    public void captureEventsReachEveryFrameListenerInOrder() {
        // Each entry reads "<listener> <event>", so the expected list pins both orders: each event
        // reaches a, then b, before the next event starts.
        List<String> seen = new ArrayList<>();
        SimulcastState state = new SimulcastState();
        for (String name : new String[] { "a", "b" }) {
            state.listeners.add(new FrameListener() {
                @Override public void onStarted() { seen.add(name + " started"); }
                @Override public void onStopped() { seen.add(name + " stopped"); }
                @Override public void onFrame(VideoFrame frame) { seen.add(name + " frame"); }
            });
        }
        MultiTypeHandler observer = new MultiTypeHandler(0, state);
        observer.onCapturerStarted(true);
        observer.onFrameCaptured(new VideoFrame());
        observer.onCapturerStopped();
        assertEquals(Arrays.asList("a started", "b started", "a frame", "b frame", "a stopped", "b stopped"), seen);
    }

    /**
     * One proxy plays both the posted message and the reply: getPorts gives an empty array,
     * getData the given JSON text, getOrCreatePeer runs the supplied Callable and returns its
     * result, and every other method returns null.
     */
    private static InvocationHandler answering(String json) {
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPorts": return new InvocationHandler[0];
                case "getData": return json;
                case "getOrCreatePeer": return ((Callable<?>) args[0]).call();
                default: return null;
            }
        };
    }

    @Test
    public void sessionMessagesStartAndFinishTheirSession() {
        am0 service = new am0();
        b0.d_2 sessions = new b0.d_2();
        service.l = sessions;
        MultiTypeHandler listener = new MultiTypeHandler(0, service);
        // The map is read once, before any message, so the checks rely on the handler adding to
        // and removing from this same map object.
        HashMap<?, ?> open = (HashMap<?, ?>) sessions.o;
        // startSession with adSessionId s1 must put an unfinished ao0 under key "s1";
        // finishSession for the same id then both marks it finished and removes it.
        listener.onPostMessage(null, answering("{method: startSession, data: {adSessionId: s1}}"), null, true, answering(null));
        ao0 session = (ao0) open.get("s1");
        assertFalse(session.finished);
        listener.onPostMessage(null, answering("{method: finishSession, data: {adSessionId: s1}}"), null, true, answering(null));
        assertTrue(session.finished);
        assertTrue(open.isEmpty());
    }

    /**
     * Records the selection and arguments of its latest query in static fields, shared across
     * tests, and answers with one row holding 7.
     */
    public static class FontProvider extends ContentProvider {
        static String selection;
        static String[] selectionArgs;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            FontProvider.selection = selection;
            FontProvider.selectionArgs = selectionArgs;
            // Columns come from the caller's projection, and MatrixCursor rejects a row whose
            // length differs from the column count, so only a one-column projection works.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { 7 });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void fontQueryGoesToTheRegisteredProviderWithTheFixedSelection() {
        Robolectric.setupContentProvider(FontProvider.class, "fonts.test");
        Uri uri = Uri.parse("content://fonts.test/font");
        MultiTypeHandler query = new MultiTypeHandler(RuntimeEnvironment.getApplication(), uri);
        // The caller's strings go through unchanged as selection arguments, while the handler
        // supplies its own fixed selection, "query = ?".
        Cursor cursor = query.query(uri, new String[] { "_id" }, new String[] { "name=Roboto" });
        assertTrue(cursor.moveToFirst());
        assertEquals(7, cursor.getInt(0));
        assertEquals("query = ?", FontProvider.selection);
        assertEquals(Arrays.asList("name=Roboto"), Arrays.asList(FontProvider.selectionArgs));
        cursor.close();
        query.close();
    }

    @Test
    public void lruMapDropsItsLeastRecentlyUsedFirst() {
        // Target 24 must be an access-ordered LinkedHashMap: put a, put b gives a, b; get a moves
        // a to the end, giving b, a; removing the first key drops b and leaves [a]. Insertion
        // order would drop a instead.
        LinkedHashMap<String, Integer> map = (LinkedHashMap<String, Integer>) new MultiTypeHandler(24).target;
        map.put("a", 1);
        map.put("b", 2);
        map.get("a");
        // Trimming as an LRU cache does: the eldest entry goes first.
        map.remove(map.keySet().iterator().next());
        assertEquals(Arrays.asList("a"), new ArrayList<>(map.keySet()));
    }

    @Test
    public void asyncHandlerRunsPostedWorkOnTheMainLooper() {
        Handler handler = (Handler) new MultiTypeHandler(28).target;
        Looper[] ranOn = new Looper[1];
        handler.post(() -> ranOn[0] = Looper.myLooper());
        // The post is only queued; idling the main looper runs it before the check, and without
        // the idle ranOn[0] would stay null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), ranOn[0]);
    }

    @Test
    public void permissionResultReachesTheFragmentThatAsked() {
        FragmentManager fragmentManager = new FragmentManager();
        List<String> heard = new ArrayList<>();
        // Stored under "f1", the same id the launched request carries in mWho, which is how the
        // result finds this fragment.
        fragmentManager.mFragmentStore.fragments.put("f1", new Fragment() {
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                heard.add(requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
            }
        });
        LaunchedFragmentInfo request = new LaunchedFragmentInfo();
        request.mWho = "f1";
        request.mRequestCode = 42;
        fragmentManager.mLaunchedFragments.add(request);
        // Insertion order is kept, so the arrays line up: CAMERA true becomes 0 (granted) and
        // RECORD_AUDIO false becomes -1 (denied), delivered with request code 42.
        LinkedHashMap<String, Boolean> answers = new LinkedHashMap<>();
        answers.put("android.permission.CAMERA", true);
        answers.put("android.permission.RECORD_AUDIO", false);
        new MultiTypeHandler(1, fragmentManager).onActivityResult(answers);
        assertEquals(Arrays.asList("42 [android.permission.CAMERA, android.permission.RECORD_AUDIO] [0, -1]"), heard);
    }

    @Test
    public void externalOfferResultReachesTheReceiverAndFinishes() {
        ProxyBillingActivityV2 activity = Robolectric.buildActivity(ProxyBillingActivityV2.class).create().get();
        List<String> received = new ArrayList<>();
        activity.H = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int code, Bundle extras) {
                received.add(code + " " + extras.getString("offer"));
            }
        };
        ActivityResult result = new ActivityResult();
        result.mResultCode = -1;
        // Result code -1 is RESULT_OK; the receiver must get the response code 7 from the data
        // intent and extras carrying offer o1, and the activity then finishes.
        result.mData = new Intent().putExtra("RESPONSE_CODE", 7).putExtra("offer", "o1");
        new MultiTypeHandler(2, activity).onActivityResult(result);
        assertEquals(Arrays.asList("7 o1"), received);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsonWriterWritesALargeBodysLengthAndDigest() throws Exception {
        byte[] body = new byte[12000];
        Arrays.fill(body, (byte) 'x');
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        // e writes a field into an already open object, so the test opens and closes the object
        // around it; with 12000 bytes no "body" field may appear.
        new MultiTypeHandler(0, body).e(writer);
        writer.endObject();
        writer.close();
        JSONObject params = new JSONObject(out.toString()).getJSONObject("params");
        // The digest is MD5 over the Base64 DEFAULT text, line breaks included, not over the raw
        // bytes; another Base64 flag would change the expected hex.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Base64.encodeToString(body, Base64.DEFAULT).getBytes());
        // BigInteger drops leading zeros, so %032x pads back to the 32 hex digits of a 128-bit
        // MD5; the length check expects the raw 12000, not the encoded length.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), params.getString("bodydigest"));
        assertEquals(12000, params.getInt("bodylength"));
        assertFalse(params.has("body"));
    }

    @Test
    public void featureSetListsTheProvidersFeatures() {
        // Compared as sets, so the order and any duplicates in FEATURES do not matter.
        assertEquals(new HashSet<>(Arrays.asList(org.chromium.support_lib_glue.SupportLibReflectionUtil.FEATURES)), FeatureSet.features);
    }

    @Test
    public void multiProcessIsReadFromTheProviderOnlyWhenItListsTheFeature() {
        // Only the third argument differs: MULTI_PROCESS_QUERY gives true and NOT_LISTED gives
        // false, so b() depends on that name appearing in the provider's features.
        assertTrue(new MultiProcessSetting(0, "MULTI_PROCESS", "MULTI_PROCESS_QUERY").b());
        assertFalse(new MultiProcessSetting(0, "MULTI_PROCESS", "NOT_LISTED").b());
    }
}
