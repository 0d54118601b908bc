/*
 * Call lifecycle states that VideoCalls keeps per connection id. toString returns the short
 * description, so getCallState yields strings such as "CallInProgress" or "NotFound".
 */
package com.e1c.mobile.videocalls;

public enum CallState {
    INCOMING_REPORTED("IncomingReported"),
    INCOMING_ANDROID_PUSH("IncomingAndroidPush"),
    INCOMING_ANSWER_PRESSED("IncomingAnswerPressed"),
    INCOMING_DECLINE_PRESSED("IncomingDeclinePressed"),
    END_STARTED("EndStarted"),
    CALL_IN_PROGRESS("CallInProgress"),
    NOT_FOUND("NotFound");

    public final String desc;

    CallState(String desc)
    {
        this.desc = desc;
    }

    @Override
    public final String toString()
    {
        return desc;
    }
};
