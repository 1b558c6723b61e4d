package com.garrorel.sandboxImpl.stream;

/**
 * A callback receiving the path and stream id of a closed write stream.
 */
public interface OnFileClosedListener {
    public int onFileClosed(String filePath, int streamId);
}
