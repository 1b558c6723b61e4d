/*
 * A read-only InputStream built on H.JniOpenFile with mode 0. A null file throws
 * FileNotFoundException, and a missing descriptor throws IllegalAccessException naming the path.
 * Ranged reads return whatever H.JniReadFile returns, and close releases the descriptor through
 * H.JniCloseFile at most once.
 */
package com.garrorel.sandboxImpl.stream;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CoralReadStream extends InputStream {
    private FileDescriptor fileDescriptor;
    private File file;

    private int mode;
    private final boolean opened;
    private boolean closed = false;

    public CoralReadStream(File file) throws IllegalAccessException, FileNotFoundException {
        if(file == null)
            throw new FileNotFoundException() ;

        // O_RDONLY
        mode = 0;

        FileDescriptor fd = H.JniOpenFile(file.getPath(), mode);
        if(fd == null)
            throw new IllegalAccessException(file.getPath());

        this.fileDescriptor = fd;
        this.opened = true;
        this.file = file;

    }


    public CoralReadStream(String filePath) throws IllegalAccessException, FileNotFoundException {
        this(new File(filePath));
    }

    @Override
    public int available() throws IOException {
        // Falls back to H.JniGetFileSize when the File reports a length of zero or less.
        int size = (int)file.length();
        if(size <= 0)
            size = H.JniGetFileSize(file.getPath());
        return size;
    }

    @Override
    public void close() throws IOException {
        // Synchronized so two concurrent closes cannot both see closed as false.
        synchronized (this) {
            if(opened && !closed) {
                H.JniCloseFile(fileDescriptor);
                closed = true;
            }

        }
    }

    @Override
    public int read() throws IOException {
        return 0;
    }

    @Override
    public int read(byte buffer[]) throws IOException
    {
        // The whole-array form delegates to the ranged overload with offset 0.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte buffer[], int offset, int length) throws IOException {
        // Closed streams reject reads with an IOException.
        if(closed)
            throw new IOException("write failed: EBADF (Bad file number)");

        return H.JniReadFile(fileDescriptor, buffer, offset, length);
    }

}
