/*
 * Reads four consecutive strings from the chunk stream and logs them as an author line followed by
 * three description lines; the passed level data is neither read nor changed.
 */
package unnamed;

public final class AuthorInfoReader extends Chunk {

    private final Logger logger;

    public AuthorInfoReader() {
        logger = Logger.forClass(getClass());
    }

    public final void parse(LevelData levelData) {
        String strings[] = new String[4];
        for (int i = 0; i < strings.length; i++) {
            // Each call consumes the next string in the chunk, so array slot order matches stream
            // order.
            strings[i] = super.readString();
        }

        logger.info((new StringBuffer()).append("Author      :: ").append(strings[0]).toString());
        logger.info((new StringBuffer()).append("Description :: ").append(strings[1]).toString());
        logger.info((new StringBuffer()).append("            :: ").append(strings[2]).toString());
        logger.info((new StringBuffer()).append("            :: ").append(strings[3]).toString());
    }
}
