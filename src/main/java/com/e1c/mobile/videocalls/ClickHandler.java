/*
 * A single click listener that dispatches on a numeric type. Type 0 declines and type 1 answers on
 * the incoming-call activity; any other value hands a recognition task's result to that task's
 * listener.
 */
package com.e1c.mobile.videocalls;

import android.view.View;

import com.e1c.mobile.recogn.RecognitionTask;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view /* clicked button */) {
        switch (type) {
            case 0: {
                VoIPIncomingCallActivity.declineFromClick((VoIPIncomingCallActivity) target, view);
                break;
            }
            case 1: {
                VoIPIncomingCallActivity.answerFromClick((VoIPIncomingCallActivity) target, view);
                break;
            }
            default: {
                // For any type other than 0 or 1 the target must be a RecognitionTask; otherwise
                // this cast throws ClassCastException.
                RecognitionTask task = (RecognitionTask) target;
                task.listener.onResult(task.getResult());
                break;
            }
        }}
}
