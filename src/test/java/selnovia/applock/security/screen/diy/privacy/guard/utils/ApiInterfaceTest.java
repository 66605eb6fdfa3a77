/*
 * Points the JVM's HTTP proxy at a local AppServer, so requests from the client reach that server
 * whatever host the client targets. It then checks the sizes of the arrays the two list calls
 * read.
 */
package selnovia.applock.security.screen.diy.privacy.guard.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiInterfaceTest {

    @Test
    public void listCallsReadTheServersArrays() throws Exception {
        AppServer server = new AppServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy properties are set to the port start returns, before the first request is
        // sent.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        try {
            ApiInterface api = ApiClient.getSkylightClient().create(ApiInterface.class);
            assertEquals(3, api.getAppList().execute().body().size());
            assertEquals(2, api.getBannerList().execute().body().size());
        } finally {
            // Cleared in finally, so a failed assertion cannot leave later tests routed to a
            // stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
