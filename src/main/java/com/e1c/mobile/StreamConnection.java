/*
 * Contract for a connection that opens input and output streams, reports whether connect
 * succeeded, and closes.
 */
package com.e1c.mobile;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamConnection {

    InputStream openInputStream() throws ConnectionException;

    OutputStream openOutputStream() throws ConnectionException;

    void close() throws ConnectionException;

    boolean connect();
}
