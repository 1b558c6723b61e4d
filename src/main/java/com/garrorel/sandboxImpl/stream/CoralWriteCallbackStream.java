/*
 * A write stream that, on its first close, releases the descriptor and then tells an
 * OnFileClosedListener which path and stream id finished. All writes pass through the ranged write
 * to H.JniWriteFile. Only the four-argument constructor sets the listener, path and id. The
 * two-argument one leaves them null and zero, so closing such a stream fires no callback.
 */
package com.garrorel.sandboxImpl.stream;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class CoralWriteCallbackStream extends OutputStream {
    private FileDescriptor fileDescriptor;
    private OnFileClosedListener listener;
    private String path;

    private int mode;
    private boolean closed = false;

    private int index;

    /**
     * Opens at once. A null file throws FileNotFoundException, and a null descriptor throws
     * IllegalAccessException.
     */
    public CoralWriteCallbackStream(File file, boolean append) throws FileNotFoundException, IllegalAccessException {
        if(file == null)
            throw new FileNotFoundException() ;

        // O_RDWR | O_CREAT, plus O_APPEND or O_TRUNC
        mode = ((append ? 1024 : 512) | 0x42);

        FileDescriptor fd = H.JniOpenFile(file.getPath(), mode);
        if(fd == null)
            throw new IllegalAccessException();

        this.fileDescriptor = fd;
        this.closed = false;

    }


    /**
     * The opening constructor runs first, so a failed open throws before the listener is stored.
     */
    public CoralWriteCallbackStream(String filePath, boolean append, int streamId, OnFileClosedListener cb) throws FileNotFoundException, IllegalAccessException {
        this(new File(filePath), append);
        this.listener = cb;
        this.path = filePath;
        this.index = streamId;
    }


    @Override
    public void close() throws IOException {
        synchronized (this) {
            if(!closed) {
                H.JniCloseFile(fileDescriptor);
                closed = true;
                // The callback runs inside the lock, after closed is set, so it fires at most once
                // per stream. Its int result is discarded.
                if (listener != null)
                    listener.onFileClosed(path, index);
            }

        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Only the low eight bits of oneByte survive the cast.
        write(new byte[] {(byte)oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if(closed)
            throw new IOException("write failed: EBADF (Bad file number)");

        H.JniWriteFile(fileDescriptor, buffer, offset, length);
    }

}
