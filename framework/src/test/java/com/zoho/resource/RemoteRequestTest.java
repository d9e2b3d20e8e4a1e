/*
 * Checks that RemoteRequest splits a #RR#-joined value into application name, IP address and user
 * agent, and that joining those parts with URI.concat gives the same value back.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import org.junit.Test;

public class RemoteRequestTest {

    @Test
    public void joinedValueBothWays() {
        // the remote-data header value, joined the way HTTPTransfererImpl joins it
        String value = URI.concat("#RR#", "billing", "10.0.0.7", "curl/8.0");
        assertEquals("billing#RR#10.0.0.7#RR#curl/8.0", value);
        RemoteRequest rr = new RemoteRequest(value);
        assertEquals("billing", rr.getAppName());
        assertEquals("10.0.0.7", rr.getIpAddress());
        assertEquals("curl/8.0", rr.getUserAgent());
        assertEquals(value, URI.concat("#RR#", rr.getAppName(), rr.getIpAddress(), rr.getUserAgent()));

        RemoteRequest made = new RemoteRequest("a", "ip", "ua");
        assertEquals("a#RR#ip#RR#ua", URI.concat("#RR#", made.getAppName(), made.getIpAddress(), made.getUserAgent()));

        // missing trailing parts stay null, and so does everything of an empty value
        RemoteRequest partial = new RemoteRequest("billing#RR##RR#");
        assertEquals("billing", partial.getAppName());
        assertNull(partial.getIpAddress());
        assertNull(partial.getUserAgent());
        assertNull(new RemoteRequest("").getAppName());
        assertNull(new RemoteRequest((String) null).getAppName());
    }
}
