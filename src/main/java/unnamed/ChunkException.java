package unnamed;

/**
 * This <code>Exception</code> is thrown when a chunk can not be parsed.
 */
public final class ChunkException extends ChainedRuntimeException {

    /**
     * Construct a new <code>ChunkException</code> with a message.
     * 
     * @param explanation <code>String</code> to explain the parsing
     * exception.
     */
    public ChunkException(String explanation) {
        // Chunk.fail throws this for every out-of-data case, with a message that starts with the
        // chunk name.
        super(explanation);
    } // ChunkException(String)

    /**
     * Construct a new <code>ChunkException</code> with a message.
     * 
     * @param explanation <code>String</code> to explain the parsing exception.
     * @param throwableWrapper The <code>Exception</code> to wrap.
     */
    public ChunkException(String explanation, Exception throwableWrapper) {
        // Passes the wrapped exception on together with the message.
        super(explanation, throwableWrapper);
    } // ChunkException(String, Exception)

} // class ChunkException
