/*
 * An OutputStream that opens its path through H.JniOpenFile with read-write and create flags, plus
 * append or truncate, and sends every write to H.JniWriteFile. Single-byte and whole-array writes
 * both pass through the ranged write, so the closed check lives in one place. It keeps no File
 * reference, and a failed open throws IllegalAccessException with no message.
 */
package com.garrorel.sandboxImpl.stream;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class CoralFileOutputStream extends OutputStream {
    private FileDescriptor fileDescriptor;

    private int mode;
    private final boolean opened;
    private boolean closed = false;

    public CoralFileOutputStream(File file, boolean append) throws FileNotFoundException, IllegalAccessException {
        if(file == null)
            throw new FileNotFoundException() ;

        // O_RDWR | O_CREAT, plus O_APPEND or O_TRUNC
        mode = ((append ? 1024 : 512) | 0x42);

        FileDescriptor fd = H.JniOpenFile(file.getPath(), mode);
        if(fd == null)
            throw new IllegalAccessException();

        this.fileDescriptor = fd;
        this.opened = true;

    }


    public CoralFileOutputStream(String filePath, boolean append) throws FileNotFoundException, IllegalAccessException {
        this(new File(filePath), append);
    }


    @Override
    public void close() throws IOException {
        synchronized (this) {
            // The lock and the closed flag make every close after the first do nothing.
            if(opened && !closed) {
                H.JniCloseFile(fileDescriptor);
                closed = true;
            }

        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Wraps the byte in a one-element array. The cast keeps only the low eight bits of
        // oneByte.
        write(new byte[] {(byte)oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException
    {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Once closed, writes throw instead of reaching the released descriptor.
        if(closed)
            throw new IOException("write failed: EBADF (Bad file number)");

        H.JniWriteFile(fileDescriptor, buffer, offset, length);
    }

}
