// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): a failed Graph
// call (an HTTP error status or a connection failure).
package com.microsoft.graph.core;

public class ClientException extends RuntimeException {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
