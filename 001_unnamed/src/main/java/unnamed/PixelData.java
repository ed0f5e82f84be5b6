package unnamed;

public final class PixelData {
    public PixelData(int[] rawPixelData, boolean hasAlpha) {
        this(rawPixelData, new byte[0], hasAlpha);
    }

    public PixelData(int[] rawPixelData, byte[] cmapPixelData, boolean hasAlpha) {
        LayerWrapper.requireNonNull(rawPixelData, "rawPixelData");
        LayerWrapper.requireNonNull(cmapPixelData, "cmapPixelData");
    }
}
