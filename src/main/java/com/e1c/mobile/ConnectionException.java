package com.e1c.mobile;

/**
 * Thrown by a StreamConnection when its streams cannot be opened or closed.
 */
public class ConnectionException extends Exception {
}
