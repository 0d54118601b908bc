/*
 * Holds four untyped slots and a kind code, all fixed at construction. run casts the slots to the
 * types that kind expects and performs one action, so wrong slot types surface as a
 * ClassCastException only when the task runs. Kind 0 replaces the live camera screen with a photo
 * review screen and starts decoding. Kind 1 reads a cache entry over a binder and completes a
 * future, kind 3 releases an AudioTrack and updates a shared counter, kind 5 closes a cascading
 * menu level, and kinds 4, 6, 9 and the default load ads.
 */
package com.e1c.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.CascadingMenuInfo;
import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.ads.a6_2;
import com.google.android.gms.internal.ads.ab0;
import com.google.android.gms.internal.ads.af;
import com.google.android.gms.internal.ads.bf;
import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.g90;
import com.google.android.gms.internal.ads.gd0;
import com.google.android.gms.internal.ads.gk0;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.ads.me1;
import com.google.android.gms.internal.ads.nk0;
import com.google.android.gms.internal.ads.os;
import com.google.android.gms.internal.ads.sa0;
import com.google.android.gms.internal.ads.so0;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.ads.ue;
import com.google.android.gms.internal.ads.vb;
import com.google.android.gms.internal.ads.we;
import com.google.android.gms.internal.ads.we0;
import com.google.android.gms.internal.ads.xe;
import com.google.android.gms.internal.ads.ye;
import com.google.android.gms.internal.ads.zd1;
import com.google.android.gms.internal.ads.ze;
import com.google.android.gms.internal.ads.zk0;

import java.io.IOException;
import java.util.ArrayDeque;

// Runs one of several deferred tasks, selected by kind
public final class TaskRunnable implements Runnable {

    /**
     * Slot roles vary by kind. It holds the CaptureActivity for kind 0, the future for kind 1, the
     * load callback for the ad kinds and the second deque for kind 8.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Values 0 to 9 pick a case; any other value, negatives included, falls to the default ad
     * load.
     */
    public final int kind;
    public final Object fourth;

    /**
     * Arguments land in the slots in the order given.
     */
    public TaskRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // Same as above, with the first argument passed last
    public TaskRunnable(Object second, Object third, Object fourth, Object first, int kind, boolean shifted) {
        // The boolean is never read; it only makes this signature differ from the one above.
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Calls registry.h() first, then checks under registry.d whether the key is already in
     * registry.a. target.p0 runs only when the key is absent and owner.b() returns false, and it
     * receives the owner's context wrapped in m4.b_2 plus the callback.
     */
    private final void dispatchIfAbsent() {
        s3.k_2 owner = (s3.k_2) this.second;
        String key = (String) this.third;
        s3.i_2 target = (s3.i_2) this.fourth;
        et callback = (et) this.first;
        s3.s_2 registry = owner.b;
        registry.h();
        boolean contains = false;
        synchronized (registry.d) {
            contains = registry.a.contains(key);
        }
        // The lock covers only the lookup, so p0 is called outside it.
        if (!contains && !owner.b()) {
            Context context = owner.a;
            target.p0(new m4.b_2(context), callback, null);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CaptureActivity activity = (CaptureActivity) this.first;

                // The camera is paused and the root emptied before the review views are added, so
                // the review screen replaces the live camera views instead of stacking on them.
                activity.cameraImpl.onPause();
                activity.removeControls();
                activity.rootLayout.removeAllViews();
                Bitmap bitmap = (Bitmap) second;
                CaptureResult result = ((CaptureResult) this.third);
                activity.previewContainer = new CaptureContainer(activity);
                // Both containers fill the root.
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                containerParams.gravity = Gravity.CENTER;
                activity.rootLayout.addView(activity.previewContainer, containerParams);
                activity.cameraPreview = new PreviewImageView(activity);
                FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                previewParams.gravity = Gravity.CENTER;

                // The aspect ratio is copied only when a preview size is known; otherwise the
                // container keeps its own value. requestLayout makes the new ratio apply on the
                // next layout pass.
                if (result.previewSize != null) {
                    activity.previewContainer.aspectRatio = result.aspectRatio;
                    activity.previewContainer.requestLayout();
                }

                activity.previewContainer.addView(activity.cameraPreview, previewParams);
                PreviewImageView preview = activity.cameraPreview;
                boolean mirrored = result.mirrored;
                // The preview's cached image is cleared before the new drawable is set.
                preview.cachedImage = null;
                BitmapDrawable drawable = new BitmapDrawable(preview.getContext().getResources(), bitmap);
                // Setting the target density to the bitmap's own density stops BitmapDrawable from
                // scaling it to the display density, so it draws at its pixel size.
                drawable.setTargetDensity(drawable.getBitmap().getDensity());
                // With auto-mirroring on, the drawable is flipped in a right-to-left layout.
                drawable.setAutoMirrored(mirrored);
                preview.setImageDrawable(drawable);
                // Scale is reset and the image centred before invalidate requests a redraw.
                preview.resetScale();
                preview.centerImage();
                preview.invalidate();

                activity.previewContainer.setRotation(CaptureActivity.rotationDegrees);

                // This container is added after the preview container, so FrameLayout draws it,
                // with its OK and close buttons, on top. Both containers take the same static
                // rotation.
                activity.playbackContainer = new CaptureContainer(activity);
                FrameLayout.LayoutParams playbackParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                playbackParams.gravity = Gravity.CENTER;
                activity.rootLayout.addView(activity.playbackContainer, playbackParams);
                activity.addOkButton(activity.playbackContainer);
                activity.addCloseButton(activity.playbackContainer, false);
                activity.playbackContainer.setRotation(CaptureActivity.rotationDegrees);

                // Decoding starts only after both screens are in place. The fourth slot supplies
                // the byte array alongside the bitmap and capture result.
                activity.photoDecoder = new PhotoDecoder(activity, activity.cameraImpl, bitmap, result, (byte[]) this.fourth);
                activity.photoDecoder.execute(new Void[0]);
                return;
            }
            case 1: {
                zk0 owner = (zk0) second;
                vb cacheHolder = (vb) owner.n;
                we cacheClient = (we) this.third;
                ze future = (ze) this.first;
                id cacheService;
                boolean useSecondTransaction;
                Exception error;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // If getting the service or the flag throws, the future fails with that error,
                    // vb.n is called on the cache holder, and the task stops.
                    cacheService = (ye) cacheClient.s();
                    useSecondTransaction = cacheClient.B();
                } catch (IOException ioException) {
                    error = ioException;
                    m3.i_2.g("Unable to obtain a cache service instance.", error);
                    ((tt) future).d(error);
                    vb.n(cacheHolder);
                    return;
                } catch (RemoteException remoteException) {
                    error = remoteException;
                    m3.i_2.g("Unable to obtain a cache service instance.", error);
                    ((tt) future).d(error);
                    vb.n(cacheHolder);
                    return;
                }
                xe request = (xe) this.fourth;
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    ue entry;
                    // Binder transaction 2 when the flag is set, otherwise transaction 1
                    if (useSecondTransaction) {
                        // Both branches write the request into a parcel from U() and send it. Each
                        // then reads a ue from the reply with its CREATOR and recycles the reply.
                        Parcel parcel = cacheService.U();
                        kd.c(parcel, request);
                        Parcel reply = cacheService.g2(parcel, 2);
                        entry = (ue) kd.a(reply, ue.CREATOR);
                        reply.recycle();
                    } else {
                        Parcel parcel = cacheService.U();
                        kd.c(parcel, request);
                        Parcel reply = cacheService.g2(parcel, 1);
                        entry = (ue) kd.a(reply, ue.CREATOR);
                        reply.recycle();
                    }
                    // An entry whose d() is false fails the future with a RuntimeException
                    // carrying "No entry contents."
                    if (entry.d()) {
                        af stream = new af(owner, entry.b());
                        // One byte is read to prove the stream is not empty, then pushed back with
                        // unread so the consumer still gets it. A stream already at its end
                        // returns -1 and leads to the IOException below.
                        int read = stream.read();
                        if (read != -1) {
                            stream.unread(read);
                            boolean isCompressed = entry.c();
                            boolean isFromCache = entry.f();
                            long contentLength = entry.a();
                            boolean isComplete = entry.e();
                            ((tt) future).c(new bf(stream, isCompressed, isFromCache, contentLength, isComplete));
                            return;
                        }
                        throw new IOException("Unable to read from cache.");
                    }
                    ((tt) future).d(new RuntimeException("No entry contents."));
                    vb.n(cacheHolder);
                    return;
                } catch (IOException ioException) {
                    error = ioException;
                } catch (RemoteException remoteException) {
                    error = remoteException;
                }
                // Shared failure path for an IOException or RemoteException from the transaction
                // or the read check. It logs the same message as the service lookup.
                m3.i_2.g("Unable to obtain a cache service instance.", error);
                ((tt) future).d(error);
                vb.n(cacheHolder);
                return;
            }
            case 2: {
                Object ignored = ((os) this.second).o;
                // Only the third, fourth and first slots are passed on, in that order.
                we0.c((nk0) this.third, (gk0) this.fourth, (gd0) this.first);
                return;
            }
            case 3: {
                AudioTrack audioTrack = (AudioTrack) second;
                final so0 listener = (so0) this.third;
                Handler handler = (Handler) this.fourth;
                final zd1 trackConfig = (zd1) this.first;

                try {
                    // Because these calls sit in try, the finally block still notifies and updates
                    // the counter if flush or release throws.
                    audioTrack.flush();
                    audioTrack.release();

                } finally {
                    // The listener is posted only when present and while its handler's looper
                    // thread is alive.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new ab0(26, listener, trackConfig));

                    }
                    // e0 is decremented under the me1.c0 lock, and only the step that brings it to
                    // 0 shuts down and clears me1.d0. For example, with e0 at 2, one release
                    // leaves 1 and the next shuts down.
                    synchronized (me1.c0) {
                        me1.e0 = me1.e0 - 1;
                        if (me1.e0 == 0) {
                            me1.d0.shutdown();
                            me1.d0 = null;
                        }
                    }
                }
                return;
            }
            case 4:
                try {
                    // Builds a6_2 from the context, the string, the request's a field and the
                    // callback, then calls a(). An IllegalStateException goes to lq.b(context).a
                    // under "AppOpenAd.load" and ends the task; other exceptions propagate.
                    new a6_2((Context) this.second, (String) this.third, ((AdRequest) this.fourth).a, (sa0) this.first).a();
                    return;
                } catch (IllegalStateException e) {
                    lq.b((Context) this.second).a("AppOpenAd.load", e);
                    return;
                }
            case 5: {
                // The popup comes from the l field of the object in the first slot.
                CascadingMenuPopup menuPopup = (CascadingMenuPopup) ((g6.c_2) this.first).l;
                MenuItemImpl item = (MenuItemImpl) this.third;
                CascadingMenuInfo menuInfo = (CascadingMenuInfo) this.second;
                // A null menu info skips the close step.
                if (menuInfo != null) {
                    // mShouldCloseImmediately is true only while close(false) runs, so code reached
                    // from that call sees it set.
                    menuPopup.mShouldCloseImmediately = true;
                    menuInfo.menu.close(false);
                    menuPopup.mShouldCloseImmediately = false;
                }
                // This step runs only for an enabled item that has a submenu, and only after the
                // close(false) call above.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuBuilder) this.fourth).performItemAction(item, null, 4);
                }
                return;
            }
            case 6:
                try {
                    // Same pattern as kind 4, with the callback passed to c and failures labelled
                    // "InterstitialAd.load".
                    new km((Context) this.second, (String) this.third).c(((AdRequest) this.fourth).a, (AdLoadCallback) this.first);
                    return;
                } catch (IllegalStateException e) {
                    lq.b((Context) this.second).a("InterstitialAd.load", e);
                    return;
                }
            case 7:
                dispatchIfAbsent();
                return;
            case 8: {
                // Writes the fourth-slot deque under "to", then the first-slot deque under "of",
                // both for the same source.
                s3.d0_2 writer = (s3.d0_2) this.second;
                g90 source = (g90) this.third;
                ArrayDeque arrayDeque = (ArrayDeque) this.fourth;
                ArrayDeque arrayDeque2 = (ArrayDeque) this.first;
                writer.g(source, arrayDeque, "to");
                writer.g(source, arrayDeque2, "of");
                return;
            }
            case 9:
                try {
                    Context context = (Context) second;
                    // Same pattern as kind 6, with failures labelled "RewardedAd.load".
                    new RewardedAd(context, (String) this.third).c(((AdRequest) this.fourth).a, (AdLoadCallback) this.first);
                    return;
                } catch (IllegalStateException e) {
                    lq.b((Context) this.second).a("RewardedAd.load", e);
                    return;
                }
            default: {
                // Reached for every unmatched kind. It uses the same load pattern and labels
                // failures "RewardedInterstitialAd.load".
                Context context = (Context) second;
                String str = (String) this.third;
                AdRequest request = (AdRequest) this.fourth;
                sa0 callback = (sa0) this.first;
                try {
                    new es(context, str).b(request.a, callback);
                    return;
                } catch (IllegalStateException e) {
                    lq.b(context).a("RewardedInterstitialAd.load", e);
                    return;
                }
            }
        }
    }
}
