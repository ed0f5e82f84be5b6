/*
 * Chunk parser that checks that the chunk opens with the four-character code FMAP and reports a
 * failure otherwise.
 */
package unnamed;

public final class FmapChunk extends Chunk {
    public final void parse(LevelData levelData) {
        String fourCc = super.readFourCC(4);
        if (!fourCc.equals("FMAP")) {
            super.fail("Chunk does not start with [FMAP]");
        }
    }
}
