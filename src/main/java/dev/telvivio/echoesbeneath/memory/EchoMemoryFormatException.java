package dev.telvivio.echoesbeneath.memory;

/**
 * Raised when persisted memory data cannot be read as a supported format.
 */
public class EchoMemoryFormatException extends RuntimeException {
    /**
     * Unchecked, so codec and loading paths can throw it without declaring it.
     */
    public EchoMemoryFormatException(String message) {
        super(message);
    }

    public EchoMemoryFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
