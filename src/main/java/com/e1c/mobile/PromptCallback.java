package com.e1c.mobile;

/**
 * Receives how a prompt dialog ended: code 1 means it was cancelled, with no result.
 */
public interface PromptCallback {
    void onResult(int code, Object result);
}
