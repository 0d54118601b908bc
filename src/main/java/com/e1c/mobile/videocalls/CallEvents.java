/*
 * Marker interface with no methods; holders of call events cast them to CallController before use.
 */
package com.e1c.mobile.videocalls;

public interface CallEvents {
}
