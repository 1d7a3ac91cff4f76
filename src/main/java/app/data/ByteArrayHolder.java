package app.data;

import l2.j_2;

import r1.v_2;

public class ByteArrayHolder implements v_2<byte[]> {

    private final byte[] data;
    public ByteArrayHolder(byte[] bytes) {
        data = j_2.d(bytes);
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int b() {
        // The size is the array length, so an empty array reports 0.
        return data.length;
    }

    @Override
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public void e() {
        // No cleanup required
    }
}
