// Stand-in for a type of Google's datatransport event-upload runtime (folded into SeriesShotRunnable mode 1); not obtainable here.
package com.google.android.datatransport.runtime.synchronization;

/** Thrown when the guarded store cannot be reached. */
public class SynchronizationException extends RuntimeException {
}
