/*
 * Bundles an int pixel array, a byte colour-map array and an alpha flag, storing both arrays by
 * reference without copying them.
 */
package unnamed;

public final class PixelData {
    private final int[] pixels;
    private final byte[] cmapPixels;
    private final boolean alpha;

    public PixelData(int[] rawPixelData, boolean hasAlpha) {
        // This two-argument form supplies an empty byte array, so a PixelData built this way never
        // holds a null colour-map field.
        this(rawPixelData, new byte[0], hasAlpha);
    }

    public PixelData(int[] rawPixelData, byte[] cmapPixelData, boolean hasAlpha) {
        LayerWrapper.requireNonNull(rawPixelData, "rawPixelData");
        LayerWrapper.requireNonNull(cmapPixelData, "cmapPixelData");
        pixels = rawPixelData;
        cmapPixels = cmapPixelData;
        alpha = hasAlpha;
    }
}
