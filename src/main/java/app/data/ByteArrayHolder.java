/*
 * Wraps a byte array as a Glide Resource whose size is the array length; recycle releases nothing.
 */
package app.data;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayHolder implements Resource<byte[]> {

    private final byte[] data;
    public ByteArrayHolder(byte[] bytes) {
        // Null is rejected here, so get and getSize never see null.
        data = Preconditions.checkNotNull(bytes);
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public void recycle() {
        // No cleanup required
    }
}
