package com.obrifen.client.kms;

/**
 * Failure of the messaging service client or of a command the server refused.
 */
public class KMSException extends RuntimeException {

    public KMSException(String message) {
        super(message);
    }

    public KMSException(Throwable cause) {
        super(cause);
    }

    public KMSException(String message, Throwable cause) {
        super(message, cause);
    }
}
