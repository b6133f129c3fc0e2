/*
 * Reads big-endian 16-, 24- and 32-bit values from byte arrays, writes 32-bit ones, copies ranges
 * and computes the standard CRC-32. Every method is static, and the only shared state is the CRC
 * lookup table, which the first crc call builds.
 */
package app.engine;

public class ByteCodec {
    private static int[] crcTable = null;

    public static int readInt(byte[] b, int off) {
        // Only the top byte keeps its sign, and it fills bits 24-31 as a signed 32-bit read needs.
        // The other three bytes are masked to 0-255.
        return (b[off] << 24) | ((b[off + 1] & 255) << 16) | ((b[off + 2] & 255) << 8) | (b[off + 3] & 255);
    }

    public static short readShort(byte[] b, int off) {
        return (short) ((b[off] << 8) | (b[off + 1] & 255));
    }

    public static int readInt24(byte[] b, int off) {
        // All three bytes are masked, so the result is unsigned, from 0 to 16777215.
        return ((b[off] & 255) << 16) | ((b[off + 1] & 255) << 8) | (b[off + 2] & 255);
    }

    public static int writeInt(int v, byte[] b, int off) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
        return 4;
    }

    public static int copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return len;
    }

    public static int crc(byte[] b, int off, int len) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; i++) {
            c = crcTable[(c ^ b[i]) & 255] ^ (c >>> 8);
        }
        // Empty input (len 0) returns 0, because the start value 0xFFFFFFFF is inverted straight
        // back.
        return c ^ 0xFFFFFFFF;
    }
}
