/*
 * Returns a new masked copy and leaves the input untouched; applying it twice restores the input.
 * For example, 0x41 becomes 0x6B and back.
 */
package security.scan.antivirus.protection.engine;

/** The byte mask of the engine's copied files: each byte XORed with 0x2A, as XorFileCopier does. */
class ByteTransform {
    static byte[] transform(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ 0x2A);
        }
        return out;
    }
}
