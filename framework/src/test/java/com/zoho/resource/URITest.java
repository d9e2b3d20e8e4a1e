/*
 * Checks how URI splits a module path into resource names and identifiers, renders it back in
 * several string forms, encodes values and resolves server URLs. Every test uses an empty module
 * loaded once, so path names are parsed without being checked against resource metadata. Several
 * tests set the current server URL, so clearServerURL resets it after each one.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * URIs of a module with no resources, so paths are not validated here (validated paths are tested
 * against the example's module in example/src/test).
 */
public class URITest {

    private static final String MODULE = "uritest";

    @BeforeClass
    public static void loadEmptyModule() {
        // Loads "uritest" with an empty resource list, once for the whole class; every URI below
        // names it.
        ResourceMetaDataUtil.loadModule(MODULE, new ArrayList<>());
    }

    @After
    public void clearServerURL() {
        URI.clearCurrentRESTServerURL();
    }

    @Test
    public void pathParsesIntoResourcesAndIdentifiers() {
        // Names are lower-cased and the outer slashes are dropped. Nodes alternate name and
        // identifier, so "5" belongs to users, while groups has no identifier: it is the
        // collection type, and isInstance is false.
        URI u = new URI(MODULE, "/Users/5/Groups/", false);
        assertEquals(Arrays.asList("users", "groups"), u.getResources());
        assertEquals("5", u.getIdentifier("users"));
        assertEquals("groups", u.getResourceType());
        assertEquals("users", u.getRootResource());
        assertFalse(u.isInstance());
        assertEquals("/users/5/groups", u.toURIString(true, true));

        // Four nodes end in an identifier, so this URI names a single instance, 7.
        URI instance = new URI(MODULE, "users/5/groups/7", false);
        assertTrue(instance.isInstance());
        assertEquals("7", instance.getResourceInstance());

        // "groups.members" splits into two resources, and the identifier after it binds to the
        // last one, members. The joined node is also kept in its dotted form.
        URI dotJoin = new URI(MODULE, "users/5/groups.members/7", false);
        assertEquals(Arrays.asList("users", "groups", "members"), dotJoin.getResources());
        assertEquals("7", dotJoin.getIdentifier("members"));
        assertEquals(Arrays.asList("groups.members"), dotJoin.getJoinedNodes());
        assertTrue(dotJoin.getType().isDotJoin());

        // The empty segment leaves users without an identifier. The JOIN marker built by concat
        // parses the same way.
        URI doubleSlash = new URI(MODULE, "users//groups", false);
        assertEquals(Arrays.asList("users"), doubleSlash.getResourcesWithoutIdentifier());
        assertTrue(doubleSlash.getType().isDoubleSlashJoin());
        URI joinMarker = new URI(MODULE, URI.concat("/", "users", URI.JOIN, "groups"), false);
        assertEquals(Arrays.asList("users"), joinMarker.getResourcesWithoutIdentifier());

        // A trailing ".count" is a suffix, not a resource: it sets isCount and doesn't by itself
        // make a dot join. With two dotted names before it, the URI still is a dot join.
        URI count = new URI(MODULE, "users/5/groups.count", false);
        assertTrue(count.isCount());
        assertEquals(Arrays.asList("users", "groups"), count.getResources());
        assertFalse(count.getType().isDotJoin());
        URI countJoin = new URI(MODULE, "users/5/groups.members.count", false);
        assertTrue(countJoin.isCount());
        assertEquals(Arrays.asList("users", "groups", "members"), countJoin.getResources());
        assertTrue(countJoin.getType().isDotJoin());
    }

    @Test
    public void stringFormsAndSkeleton() {
        URI.setCurrentRESTServerURL("http://localhost:8080/api");
        // In toURIString the identifier "a b" gets '+', while toLocalString keeps it raw.
        // toURIString(true, false) drops the server and keeps path and query. The skeleton swaps
        // each identifier for --value--, and after a double slash the empty slot stays empty.
        URI u = new URI(MODULE, "users/a b/groups", "orderby=groups.name&asc=true", false);
        assertEquals("http://localhost:8080/api/users/a+b/groups?orderby=groups.name&asc=true", u.toURIString());
        assertEquals(u.toURIString(), u.toString());
        assertEquals("http://localhost:8080/api/users/a b/groups?orderby=groups.name&asc=true", u.toLocalString());
        assertEquals("/users/a+b/groups?orderby=groups.name&asc=true", u.toURIString(true, false));
        assertEquals("users/--value--/groups", u.getSkeletonURI());
        assertEquals("users//groups/--value--", new URI(MODULE, "users//groups/9", false).getSkeletonURI());
        // a URI without query string has no trailing '?'
        assertEquals("/users/5", new URI(MODULE, "users/5", false).toURIString(true, true));
    }

    @Test
    public void percentAndResourceValueEncoding() {
        // Spaces become '+'. Reserved characters and the UTF-8 bytes of non-ASCII characters are
        // percent-escaped, and decoding reverses both.
        assertEquals("a+b%26c%3Dd%2F%C3%A9", URI.percentEncode("a b&c=d/\u00e9"));
        assertEquals("a b&c=d/\u00e9", URI.percentDecode("a+b%26c%3Dd%2F%C3%A9"));
        // only identifiers (odd nodes) are encoded; outer slashes are dropped
        assertEquals("users/a+b/groups/x%26y", URI.encodeResourceValues("/users/a b/groups/x&y/"));
        assertEquals("users/a b/groups/x&y", URI.decodeResourceValues("users/a+b/groups/x%26y"));
        // A null part still gets its separator, which produces the empty node that a double-slash
        // join uses.
        assertEquals("a//b", URI.concat("/", "a", null, "b"));
        assertEquals("users", URI.trim_slash("/users/"));
    }

    @Test
    public void getInstanceParsesAURLBack() {
        URI.setCurrentRESTServerURL("http://localhost:8080/api");
        // The URL is parsed back into an equal string. The first number of "limit=21,10" becomes
        // the start index.
        URI u = new URI(MODULE, "users/5/groups", "limit=21,10&subresources=members", false);
        URI back = URI.getInstance(MODULE, null, u.toURIString(), false);
        assertEquals(u.toURIString(), back.toURIString());
        assertEquals("5", back.getIdentifier("users"));
        assertEquals(21, back.getQueryString().getStartIndex());
        assertEquals(Arrays.asList("members"), back.getSubResources());
        // a path relative to the server parses the same
        assertEquals("groups", URI.getInstance(MODULE, null, "/users/5/groups", false).getResourceType());
    }

    @Test
    public void serverOfAContextSetOnlyByItsSystemProperty() {
        // The context's server comes from a system property named after the context, and the
        // context name is appended as the path. It is asked twice so that the first lookup and the
        // repeat must agree.
        System.setProperty("com.zoho.resource.uriremote.server", "http://remote:8080");
        // the first lookup already gives the context URL, as the cached later ones do
        try {
            assertEquals("http://remote:8080/uriremote", URI.getRESTServerURL("uriremote", false, null));
            assertEquals("http://remote:8080/uriremote", URI.getRESTServerURL("uriremote", false, null));
        } finally {
            System.clearProperty("com.zoho.resource.uriremote.server");
        }
    }

    @Test
    public void malformedInputIsRejected() {
        URI.setCurrentRESTServerURL("http://localhost:8080/api");
        try {
            // A full URL whose host differs from the current server URL is refused with a
            // "Hostname mismatch" message. A percent escape that isn't two hex digits throws
            // IllegalArgumentException.
            URI.getInstance(MODULE, null, "http://elsewhere:1/users/5", false);
            fail("another host");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Hostname mismatch"));
        }
        try {
            URI.percentDecode("%zz");
            fail("bad escape");
        } catch (IllegalArgumentException expected) {
        }
    }
}
