/*
 * Adapts one object to many unrelated callback interfaces: WebView message listening, activity
 * results, font provider queries, RecyclerView child bounds, menu presenter events, WebRTC capture
 * events and several ad and billing hooks. Each instance pairs an int type with a target object,
 * and each callback casts the target and delegates to it. Constructors either take the target as
 * given or build it, from the type (an access-ordered map, an async main-thread Handler or a d2_2
 * builder) or from a Context. Instances share no state beyond these two fields. The private
 * sneakyThrow helper lets the Binder and closing paths pass checked exceptions through unchanged.
 */
package app.support;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.internal.JavaScriptReplyProxyImpl;
import androidx.webkit.internal.WebViewFeatureInternal;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenterCallback;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.core.os.CancellationSignal;
import androidx.core.os.HandlerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.LaunchedFragmentInfo;
import androidx.fragment.app.t0_2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.e1c.mobile.FrameListener;
import com.e1c.mobile.ListenerHolder;
import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;
import com.e1c.mobile.videocalls.SimulcastState;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.ads.am0;
import com.google.android.gms.internal.ads.ao0;
import com.google.android.gms.internal.ads.er0;
import com.google.android.gms.internal.ads.hc;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.iq;
import com.google.android.gms.internal.ads.iw0;
import com.google.android.gms.internal.ads.mh;
import com.google.android.gms.internal.ads.ni;
import com.google.android.gms.internal.ads.s61;
import com.google.android.gms.internal.play_billing.r_2;
import com.google.android.gms.internal.play_billing.u_2;

import d1.ItemTouchHelperGestureListener;
import d1.LayoutManager;
import d1.LayoutParams;
import d1.RecyclerView;
import d1.ViewBoundsCheckCallback;

import e4.p_2;

import h2.q_2;

import i3.d2_2;
import i3.s_2;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import m.z;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;

/**
 * One class serves many callback interfaces. Only onActivityResult() branches on type; every other
 * method casts target to what it expects, so calling one whose cast does not match target throws
 * ClassCastException.
 */
public class MultiTypeHandler implements WebMessageListenerBoundaryInterface, ActivityResultCallback, a0.ContentQueryWrapper, CancellationSignal.OnCancelListener, CapturerObserver, ViewBoundsCheckCallback, RemoteCall, h2.d_2, MenuPresenterCallback, z, m3.e_2, iw0 {
    /**
     * Read only by onActivityResult, where 1 selects the permission branch and any other value the
     * billing branch. The dedicated constructors fix it at 3, 8 or 12; the others store the
     * caller's value.
     */
    public final int type;

    /**
     * The object every callback casts and delegates to. It is not final so that a handler built
     * with the boolean constructor can get its target afterwards, as onPostMessage does for ports.
     */
    public Object target;

    public MultiTypeHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * mh.a(context) runs first on every call. When the Boolean read from ni.j and the one read via
     * s_2.d.c for mh.ib are both true, the work is handed as a b0.m_2 task to m3.b_2.b's execute.
     * Otherwise an iq built from the context and request.a has o called with the callback on this
     * thread.
     */
    public static void initAds(Context context, AdRequest request, v3.a_2 callback) {
        mh.a(context);
        if (((Boolean) ni.j.s()).booleanValue() && ((Boolean) s_2.d.c.a(mh.ib)).booleanValue()) {
            m3.b_2.b.execute(new b0.m_2(context, request, callback, 11));
        } else {
            new iq(0, context, request.a).o(callback);
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu first closes its root menu with false, meaning not all menus. The
        // close is then passed to the presenter's own callback.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).mParentMenu.getRootMenu().close(false);
        }
        // With no callback set on the presenter, the close is not forwarded any further.
        MenuPresenterCallback callback = ((ActionMenuPresenter) target).mCallback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Sends target as an optional parcelable in a Binder transaction with code 1. Flag 1 is
     * IBinder.FLAG_ONEWAY, so no reply parcel is passed. After transact returns, the completion
     * receives null. Any throwable, checked or not, is rethrown unchanged through sneakyThrow.
     */
    @Override
    public void accept(Object clientObject, Object completionObject) {
        try {
            f4.e_2 client = (h4.c_2) clientObject;
            e5.h completion = (e5.h) completionObject;
            id service = (h4.a_2) client.s();
            f4.m_2 request = (f4.m_2) target;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.m);
            int ignored = q4.a_2.a;
            // The leading 0 or 1 tells the reader whether a request parcel follows, so a null
            // target is sent as just the int 0.
            if (request == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
            }
            try {
                service.l.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            completion.b(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calls adLoader.y3 with its own m, "BANNER", 0 and an empty Bundle, then casts the e() value
     * of the result's b field to i5.a_2.
     */
    @Override
    public i5.a_2 b() {
        s3.i_2 adLoader = (s3.i_2) target;
        return (i5.a_2) adLoader.y3(adLoader.m, null, "BANNER", null, null, 0, null, new Bundle(), null).b.e();
    }

    @Override
    public void c(int value) {}

    /**
     * Releases the provider client held in target and does nothing when it is null, as with a
     * type-3 handler whose uri matched no provider. The checks run in order, so a client that is
     * AutoCloseable, as ContentProviderClient is on newer API levels, is closed and never reaches
     * release().
     */
    @Override
    public void close() {
        try {
            ContentProviderClient client = (ContentProviderClient) target;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    a0.l_2.r((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable thrown) {
            // Exceptions from close(), including checked ones, propagate unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every query uses the fixed selection "query = ?", so selectionArgs supplies the value for
     * its single placeholder; sort order and cancellation signal are null. A null client returns
     * null. A RemoteException is logged under FontsProvider and also returns null, so callers must
     * handle a null cursor either way.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Writes a "params" object describing a byte body, so the writer must already be inside an
     * open object. Bodies under 10000 raw bytes go in whole as Base64. Larger ones get only a
     * bodydigest value from m3.d_2.d applied to the encoded text and "MD5", and that key is left
     * out when it returns null. For example, a 12000-byte body yields only bodydigest and
     * bodylength 12000.
     */
    @Override
    public void e(JsonWriter writer) throws IOException {
        Object object = m3.f_2.b;
        writer.name("params").beginObject();
        byte[] body = (byte[]) this.target;
        int length = body.length;
        // Base64.DEFAULT inserts line breaks, so the digest covers the wrapped
        // text.
        String encoded = Base64.encodeToString(body, Base64.DEFAULT);
        // The threshold compares the raw byte count, not the longer Base64 text, so a 9999-byte
        // body is still written in full.
        if (length < 10000) {
            writer.name("body").value(encoded);
        } else {
            String digest = m3.d_2.d(encoded, "MD5");
            if (digest != null)
                writer.name("bodydigest").value(digest);
        }
        writer.name("bodylength").value(length);
        writer.endObject();
    }

    @Override
    public void onActivityResult(Object result) {
        // Type 1 turns a map of permission name to granted flag into the arrays
        // Fragment.onRequestPermissionsResult takes. Any other type treats the result as a billing
        // ActivityResult.
        switch (this.type) {
            case 1:
                {
                    Map map = (Map) result;
                    FragmentManager fragmentManager = (FragmentManager) target;
                    // Keys and values are both read by iterating the same map, so index i matches
                    // in both arrays.
                    String[] permissions = (String[]) map.keySet().toArray(new String[0]);
                    ArrayList grants = new ArrayList<>(map.values());
                    int[] grantResults = new int[grants.size()];
                    for (int i = 0; i < grants.size(); i++) {
                        // true becomes 0 (PERMISSION_GRANTED) and false becomes -1
                        // (PERMISSION_DENIED); for example {CAMERA: true, RECORD_AUDIO: false}
                        // gives [0, -1].
                        grantResults[i] = ((Boolean) grants.get(i)).booleanValue() ? 0 : -1;
                    }
                    // The pending request is taken from the front of mLaunchedFragments, so
                    // results pair with requests in launch order.
                    LaunchedFragmentInfo requestInfo = (LaunchedFragmentInfo) fragmentManager.mLaunchedFragments.pollFirst();
                    if (requestInfo == null) {
                        Log.w("FragmentManager", "No permissions were requested for " + this);
                    } else {
                        String who = requestInfo.mWho;
                        Fragment fragment = fragmentManager.mFragmentStore.findFragmentByWho(who);
                        // The fragment may have been removed since it asked; its result is then
                        // dropped after a warning.
                        if (fragment == null) {
                            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
                        } else {
                            fragment.onRequestPermissionsResult(requestInfo.mRequestCode, permissions, grantResults);
                        }
                    }
                    return;
                }
            default:
                {
                    ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
                    ActivityResult activityResult = (ActivityResult) result;
                    Intent data = activityResult.mData;
                    // The response code is the a field of what u_2.e returns for the result
                    // intent. It is sent to the activity's receiver H, if one is set, together
                    // with the intent's extras, or null when there is no intent.
                    int responseCode = u_2.e(data, "ProxyBillingActivityV2").a;
                    ResultReceiver receiver = activity.H;
                    if (receiver != null) {
                        receiver.send(responseCode, data == null ? null : data.getExtras());
                    }
                    int resultCode = activityResult.mResultCode;
                    // Only resultCode -1 (RESULT_OK) together with responseCode 0 skips the log
                    // line; for example, resultCode 0 with responseCode 0 still logs.
                    if (resultCode != -1 || responseCode != 0) {
                        u_2.h("ProxyBillingActivityV2",
                                "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: "
                                + responseCode);
                    }
                    // The activity finishes on every path, whether or not a receiver was set or
                    // the result was logged.
                    activity.finish();
                    return;
                }
        }
    }

    @Override
    public int getParentEnd() {
        // The end of the content area is the width minus the right padding; for example, width
        // 1080 and padding 16 give 1064.
        return ((LayoutManager) this.target).mWidth - ((LayoutManager) this.target).getPaddingRight();
    }

    @Override
    public String[] getSupportedFeatures() {
        // The two listener features this handler declares; onPostMessage accepts ArrayBuffer
        // payloads without failing, though only string payloads are acted on.
        return new String[] { "WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER" };
    }

    @Override
    public int getChildStart(View view) {
        // The child's outer left edge: its left minus the decor inset minus the left margin, so
        // left 100, inset 8 and margin 4 give 88. Its layout params must be the d1 LayoutParams,
        // or the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        return view.getLeft() - ((LayoutParams) view.getLayoutParams()).mDecorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        // The presenter's own root menu is refused with false; any other menu must be a
        // SubMenuBuilder or the cast below throws.
        if (menu == presenter.mMenu) {
            return false;
        }
        // Fails fast when the submenu has no item.
        ((SubMenuBuilder) menu).mItem.getClass();
        // The presenter's callback decides whether the submenu opens; without one the answer is
        // false.
        MenuPresenterCallback callback = presenter.mCallback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * If the manager has lost its activity, it is disposed and native code is not told. Otherwise,
     * only a result.a of 0 opens the private (mode 0) preferences named after the package plus
     * "_ownedPurchasesInfo", so package p gives "p_ownedPurchasesInfo". Native setup-finished is
     * reported whatever the result, and on a nonzero result preferences keep their earlier value.
     */
    @Override
    public void j(h2.f_2 result) {
        InAppPurchaseManagerImpl inAppPurchaseManagerImpl = (InAppPurchaseManagerImpl) this.target;
        if (inAppPurchaseManagerImpl.activity != null) {
            if (result.a == 0)
                inAppPurchaseManagerImpl.preferences = inAppPurchaseManagerImpl.activity.getSharedPreferences(inAppPurchaseManagerImpl.activity.getApplicationContext().getPackageName() + "_ownedPurchasesInfo", 0);
            InAppPurchaseManagerImpl.NativeOnBillingSetupFinished(inAppPurchaseManagerImpl.nativeHandle);
            return;
        }
        inAppPurchaseManagerImpl.dispose();
    }

    @Override
    public void k(int value) {}

    @Override
    public void l() {}

    @Override
    public View getChildAt(int index) {
        // Children are looked up by index on the layout manager, not on the RecyclerView.
        return ((LayoutManager) target).getChildAt(index);
    }

    @Override
    public int getParentStart() {
        // The start of the content area is just the left padding.
        return ((LayoutManager) target).getPaddingLeft();
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // The mirror of getChildStart: right plus decor inset plus right margin, so right 500,
        // inset 8 and margin 4 give 512.
        return view.getRight() + ((LayoutParams) view.getLayoutParams()).mDecorInsets.right + layoutParams.rightMargin;
    }

    /**
     * Passes the cancellation straight to a() on the t0_2 target.
     */
    @Override
    public void onCancel() {
        ((t0_2) target).a();
    }

    @Override
    public void onCapturerStarted(boolean success) {
        ListenerHolder holder = (SimulcastState) target;
        // Listeners are called while the list's monitor is held, so code that locks the same list
        // cannot add or remove entries during the loop. The size is read once before iterating.
        synchronized ((ArrayList) holder.listeners) {
            ArrayList listeners = (ArrayList) holder.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((FrameListener) listener).onStarted();
            }
        }
    }

    @Override
    public void onCapturerStopped() {
        // Same locking and order as onCapturerStarted, but each listener gets onStopped.
        ListenerHolder holder = (SimulcastState) target;
        synchronized ((ArrayList) holder.listeners) {
            ArrayList listeners = (ArrayList) holder.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((FrameListener) listener).onStopped();
            }
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        // Every listener, in list order and under the same lock, is handed the same frame
        // reference.
        ListenerHolder holder = (SimulcastState) target;
        synchronized ((ArrayList) holder.listeners) {
            ArrayList listeners = (ArrayList) holder.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((FrameListener) listener).onFrame(frame);
            }
        }
    }

    /**
     * Converts the boundary message into a WebMessageCompat and treats string payloads as JSON
     * session commands for the session service held by the am0 target. Each port is wrapped in a
     * type-23 handler; the boolean constructor leaves its target null, so it is set right after.
     */
    @Override
    public void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy) {
        WebMessageBoundaryInterface webMessage = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageBoundaryInterface.class,
                message);
        InvocationHandler[] ports = webMessage.getPorts();
        MultiTypeHandler[] portHandlers = new MultiTypeHandler[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            MultiTypeHandler port = new MultiTypeHandler(23, false);
            port.target = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface.class, portHandler);
            portHandlers[i] = port;
        }
        WebMessageCompat messageData;
        // With array-buffer support, the payload type picks the accessor: 0 for string, 1 for
        // array buffer, and any other type gives null, so the message is dropped silently. Without
        // that support, the plain getData string is used.
        if (WebViewFeatureInternal.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            WebMessagePayloadBoundaryInterface payload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePayloadBoundaryInterface.class,
                    webMessage.getMessagePayload());
            int payloadType = payload.getType();
            if (payloadType != 0) {
                if (payloadType != 1) {
                    messageData = null;
                } else {
                    messageData = new WebMessageCompat(payload.getAsArrayBuffer());
                }
            } else {
                messageData = new WebMessageCompat(payload.getAsString());
            }
        } else {
            messageData = new WebMessageCompat(webMessage.getData());
        }
        if (messageData != null) {
            IsomorphicObjectBoundaryInterface jsReplyProxy = BoundaryInterfaceReflectionUtil.castToSuppLibClass(JsReplyProxyBoundaryInterface.class,
                    replyProxy);
            JavaScriptReplyProxyImpl peer = (JavaScriptReplyProxyImpl) jsReplyProxy.getOrCreatePeer(new q_2(3, jsReplyProxy));
            b0.d_2 sessionService = (b0.d_2) ((am0) target).l;
            int dataType = messageData.getType();
            // Only string messages reach the parser; an array-buffer message (type 1) throws
            // IllegalStateException instead.
            if (dataType != 0) {
                throw new IllegalStateException(new StringBuilder("Wrong data accessor type detected. ")
                        .append(dataType != 0 ? dataType != 1 ? "Unknown" : "ArrayBuffer" : "String").append(" expected, but got ")
                        .append("String").toString());
            }
            String json = messageData.getData();
            // The JSON needs a "method" string and data.adSessionId; a missing key throws
            // JSONException, which is logged and the message dropped. For example,
            // {"method":"finishSession","data":{"adSessionId":"s1"}} calls a() on the session
            // stored under "s1" in sessionService.o and removes it.
            try {
                JSONObject jsonObject = new JSONObject(json);
                String method = jsonObject.getString("method");
                String adSessionId = jsonObject.getJSONObject("data").getString("adSessionId");
                if (method.equals("startSession")) {
                    b0.d_2.t(sessionService, adSessionId);
                    return;
                }
                // A finishSession with an unknown id, or any other method name, falls through and
                // does nothing.
                if (method.equals("finishSession")) {
                    HashMap sessions = (HashMap) sessionService.o;
                    ao0 session = (ao0) sessions.get(adSessionId);
                    if (session != null) {
                        session.a();
                        sessions.remove(adSessionId);
                        return;
                    }
                }
            } catch (JSONException jsonException) {
                s61.j("Error parsing JS message in JavaScriptSessionService.", jsonException);
                return;
            }
        }
    }

    @Override
    public void p(int index, float value) {}

    /**
     * Stores the bundle under AdMobAdapter's class name in builder.b, replacing any earlier bundle
     * for that key. Only a bundle whose "_emulatorLiveAds" is true removes the fixed id that the
     * int constructor preloads into builder.d; getBoolean reads a missing key as false.
     */
    public void addNetworkExtrasBundle(Bundle bundle) {
        d2_2 builder = (d2_2) this.target;
        builder.b.putBundle(AdMobAdapter.class.getName(), bundle);
        if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds"))
            builder.d.remove("B3EEABB8EE11C2BE770B684D95219ECB");
    }

    /**
     * Sets holder.k to the delegate, then calls b() on each queued m4.i_2 in holder.m in order.
     * Only after that is the queue emptied and holder.l set to null, so each queued entry is
     * notified once by this call before it is discarded.
     */
    public void clearListeners(d2.c_2 delegate) {
        hc holder = (hc) this.target;
        holder.k = delegate;
        for (m4.i_2 listener : (LinkedList<m4.i_2>) holder.m)
            listener.b();
        ((LinkedList) holder.m).clear();
        holder.l = null;
    }

    public void removeChildAt(int index) {
        RecyclerView parent = (RecyclerView) this.target;
        View view = parent.getChildAt(index);
        // getChildAt gives null for an out-of-range index; dispatchChildDetached and clearAnimation are
        // then skipped but removeViewAt still runs.
        if (view != null) {
            // Detach notification and animation clearing run while the view is still a child,
            // before removeViewAt drops it.
            parent.dispatchChildDetached(view);
            view.clearAnimation();
        }
        parent.removeViewAt(index);
    }

    /**
     * Unless the Boolean read via s_2.d.c for mh.yb is true, a non-empty message is stored in
     * overlay.l before the code is handled. Codes 8152, 8153 and 8155 fire their named events with
     * empty params. 8157 resets l, m and k, even wiping a message just stored. 8160 to 8162 fire
     * onLMDOverlayFailedToOpen with the code as a string, for example {error: "8161"}. Any other
     * code does nothing more.
     */
    public void handleOverlayEvent(er0 event) {
        p_2 overlay = (p_2) this.target;
        String message = event.b;
        int code = event.a;
        if (!TextUtils.isEmpty(message) && !((Boolean) s_2.d.c.a(mh.yb)).booleanValue())
            overlay.l = message;
        switch (code) {
            case 8152:
                overlay.c("onLMDOverlayOpened", new HashMap<>());
                return;
            case 8153:
                overlay.c("onLMDOverlayClicked", new HashMap<>());
                return;
            case 8155:
                overlay.c("onLMDOverlayClose", new HashMap<>());
                return;
            case 8157:
                overlay.l = null;
                overlay.m = null;
                overlay.k = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                {
                    HashMap map = new HashMap<>();
                    map.put("error", String.valueOf(code));
                    overlay.c("onLMDOverlayFailedToOpen", map);
                    return;
                }
            default:
                return;
        }
    }

    // The boolean only selects this constructor; the target is set later.
    public MultiTypeHandler(int type, boolean ignored) {
        this.type = type;
    }

    /**
     * Type 12, with the target taken from the builder's l field.
     */
    public MultiTypeHandler(g6.c_2 builder) {
        this.type = 12;
        this.target = (r_2) builder.l;
    }

    public MultiTypeHandler(int type) {
        this.type = type;
        switch (type) {
            case 24:
                // Type 24 gets an empty LinkedHashMap in access order (the third argument is
                // true), so each get moves its entry to the end; capacity starts at 0 with load
                // factor 0.75.
                target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            case 28:
                {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    // API 28 and later go through HandlerCompat.createAsync; earlier releases reach the hidden
                    // async constructor by reflection.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = HandlerCompat.createAsync(mainLooper);
                    } else {
                        try {
                            handler = (Handler) Handler.class
                                    .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            // If the hidden constructor is missing or inaccessible, a plain
                            // Handler on the main looper is used instead, without async delivery.
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            // An exception thrown inside the constructor itself is unwrapped:
                            // runtime exceptions and errors are rethrown as they are, and checked
                            // ones are wrapped in RuntimeException.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                    target = handler;
                    return;
                }
            default:
                {
                    d2_2 builder = new d2_2();
                    target = builder;
                    // Every type besides 24 and 28 starts with this id preloaded;
                    // addNetworkExtrasBundle may remove it.
                    builder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
                    return;
                }
        }
    }

    public MultiTypeHandler(Context context, ItemTouchHelperGestureListener listener) {
        this.type = 8;
        // Type 8 wraps a GestureDetector for the listener; the null Handler leaves it on the
        // constructing thread's looper.
        this.target = new GestureDetector(context, listener, null);
    }

    public MultiTypeHandler(Context context, Uri uri) {
        this.type = 3;
        // Type 3 holds an unstable client for the uri's provider, or null when none matches; both
        // query and close accept that null.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the cast is unchecked and erased and
        // the original throwable propagates unchanged. The declared return type lets callers write
        // throw sneakyThrow(...) so that every path visibly ends.
        throw (T) thrown;
    }
}
