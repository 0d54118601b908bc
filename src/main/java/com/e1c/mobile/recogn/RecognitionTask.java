package com.e1c.mobile.recogn;

/**
 * A finished recognition whose result is handed to its listener when the user takes it (videocalls.ClickHandler's
 * default kind).
 */
public class RecognitionTask<T> {
    public interface Listener<T> {
        void onResult(T result);
    }

    public final Listener<T> listener;
    private final T result;

    public RecognitionTask(Listener<T> listener, T result) {
        this.listener = listener;
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
