package unnamed;

public final class AnimationState {
    private String name;
    private int offset = 0;
    private int frame = 0;
    private int step;
    private int size;

    public AnimationState(String name) {
        this.step = 4;
        this.size = 16;
        this.name = name;
    }

    public final int getStep() {
        return this.step;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }
}
