/*
 * Runtime exception that can carry a nested exception and folds that exception's class name and
 * message into its own message text.
 */
package unnamed;

public class ChainedRuntimeException extends RuntimeException {
    private Exception cause;

    public ChainedRuntimeException(String msg) {
        super(msg);
    }

    public ChainedRuntimeException(String msg, Exception cause) {
        this(msg);
        // The cause is kept in this class's own field rather than passed to the superclass, so
        // only getMessage below reports it.
        this.cause = cause;
    }

    public String getMessage() {
        String msg = super.getMessage();
        if (this.cause != null) {
            msg = msg
                  + "\n"
                  + "Nested Exception :: "
                  + this.cause.getClass().getName()
                  + " - "
                  + this.cause.getMessage();
        }

        return msg;
    }
}
