/*
 * Dialog button handler that cancels the shared CancellationSignal and then reports result code 1,
 * with null data, to the PromptCallback.
 */
package com.e1c.mobile;

import android.content.DialogInterface;
import android.os.CancellationSignal;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    public final CancellationSignal cancellationSignal;
    public final PromptCallback callback;

    public CancelOnClickListener(CancellationSignal cancellationSignal, PromptCallback promptCallback) {
        this.cancellationSignal = cancellationSignal;
        this.callback = promptCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The signal is cancelled before the callback runs, so the callback already sees it
        // cancelled.
        this.cancellationSignal.cancel();
        this.callback.onResult(1, null);
    }
}
