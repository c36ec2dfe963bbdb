// Stand-in for the licence server that app.net.Activation posts activation codes to: it answers
// every request with a refusal, so no code activates premium on this machine.
package licence;

import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves on the loopback address (port 0 picks a free one; see getListeningPort). Point the app at
 * it with the preference key_activation_server = getUrl().
 */
public class LicenceServer extends NanoHTTPD {

    public LicenceServer(int port) {
        super("127.0.0.1", port);
    }

    /**
     * The activation address on this server.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/cocoa/activation";
    }

    /**
     * A non-zero status with a description, as ActivationCodeResponseEntity reads a refusal.
     */
    @Override
    public Response serve(IHTTPSession session) {
        try {
            // reads the form (product, device, code) so the connection is left clean
            session.parseBody(new HashMap<>());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json",
                "{\"status\":1,\"description\":\"Invalid activation code\"}");
    }
}
