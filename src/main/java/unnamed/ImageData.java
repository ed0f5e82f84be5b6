package unnamed;

public final class ImageData {
    public ImageData(int[] rawPixelData, boolean flag) {
        // Passes an empty colormap array so the two-array constructor's check on it still runs.
        this(rawPixelData, new byte[0], flag);
    }

    public ImageData(int[] rawPixelData, byte[] cmapPixelData, boolean flag) {
        // Both arrays are checked, but neither is kept, and flag is unused.
        LayerWrapper.requireNonNull(rawPixelData, "rawPixelData");
        LayerWrapper.requireNonNull(cmapPixelData, "cmapPixelData");
    }
}
