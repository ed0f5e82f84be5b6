package unnamed;

public final class Animation {

	/**
	 * The current frame index. Note that this is NOT the frame index in
	 * the image - use the {@link #getCurrentFrame()}-method to get that
	 * information.
	 */
	private int currentFrameIndex;

	/** The frame indices of this animation */
	private int[] frames = new int[0];
	
	/**
	 * Sets the current frame index.
	 *
	 * @param aCurrentFrameIndex index into the frames of this animation
	 */
	public final void setCurrentFrameIndex(int aCurrentFrameIndex){
		// The argument indexes frames, not the image; with an empty frames array no value fits the
		// range.
		LayerWrapper.requireInRange(aCurrentFrameIndex, "currentFrameIndex", 0, frames.length - 1);
		this.currentFrameIndex = aCurrentFrameIndex;
	} 

	
	/**
	 * Returns the actual current frame value.
	 *
	 * @return Current frame value
	 */
	public final int getCurrentFrame()
	{
		if (currentFrameIndex >= 0 && currentFrameIndex <= frames.length - 1)
		{
			return frames[currentFrameIndex];
		}

		// Also returned when setFrames shrank the array below the stored index, which it does not
		// reset.
		return 0;
	}
	
	/**
	 * Sets the frames available for this animation.
	 *
	 * @param someFrames the frames to set (can NOT be null)
	 */
	public final void setFrames(int[] someFrames) {
		LayerWrapper.requireNonNull(someFrames, "frames");
		frames = someFrames;
	} 

}
