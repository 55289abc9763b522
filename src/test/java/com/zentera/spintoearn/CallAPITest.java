/*
 * Checks how CallAPI.callGet routes answers to its callbacks by status code. A TestCatalog, or a
 * port with no listener, is set as the JVM's HTTP proxy so the catalog host can be reached
 * locally. callGet blocks and calls back on the caller's thread, so call can build its string
 * directly and return it.
 */
package com.zentera.spintoearn;

import static org.junit.Assert.assertEquals;

import com.zentera.spintoearn.Utils.CallAPI;

import org.junit.Test;

import java.net.ServerSocket;

public class CallAPITest {

    /** The answer that callGet handed on, as "success 200 body" or "failure 404 body". */
    static String call(String path) {
        StringBuilder answer = new StringBuilder();
        CallAPI.callGet("", path, false, new CallAPI.ResultCallBack() {
            public void onSuccess(int code, String result) {
                answer.append("success ").append(code).append(' ').append(result);
            }

            public void onFailure(int code, String result) {
                // Only the code is recorded here, so an unreachable host shows up simply as
                // "failure 0".
                answer.append("failure ").append(code);
            }

            public void onCancelled() {
                answer.append("cancelled");
            }
        });
        return answer.toString();
    }

    @Test
    public void answersAreHandedOnByStatus() throws Exception {
        try (TestCatalog catalog = new TestCatalog()) {
            catalog.body = "{\"data\":[]}";
            assertEquals("success 200 {\"data\":[]}", call("splash_12/spintoearn"));
            // Requests sent through a proxy carry the absolute URL, which is why the log holds the
            // full list address.
            assertEquals("[GET " + TestCatalog.LIST + "]", catalog.requests.toString());
            catalog.code = 404;
            assertEquals("failure 404", call("splash_12/other"));
        }
    }

    @Test
    public void aHostThatDoesNotAnswerIsAFailure() throws Exception {
        int closed;
        // A server socket bound to port 0 gets a free port; once it is closed, nothing listens
        // there, so the connection is refused and callGet reports code 0.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        TestCatalog.proxy(closed);
        try {
            assertEquals("failure 0", call("splash_12/spintoearn"));
        } finally {
            // Clearing both proxy properties keeps later tests in this JVM from being sent to the
            // dead port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
