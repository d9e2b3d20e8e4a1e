/*
 * Checks how the query part of a URI is parsed into a QueryString and written back. Every test
 * parses through one helper that builds a URI for a fixed path in this module, so only the query
 * text varies.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query strings on URIs of a module with no resources (attr=value criteria need resource metadata
 * and are tested against the example's module in example/src/test).
 */
public class QueryStringTest {

    private static final String MODULE = "querystringtest";

    @BeforeClass
    public static void loadEmptyModule() {
        ResourceMetaDataUtil.loadModule(MODULE, new ArrayList<>());
    }

    private static QueryString parse(String qs) {
        // A null query string gives a QueryString with nothing set, which the criteria test then
        // fills through setters.
        return new URI(MODULE, "users/5/groups", qs, false).getQueryString();
    }

    @Test
    public void limitOrderBySubresourcesParseAndWriteBack() {
        // limit=21,10 means start 21 and 10 results, so the next index is 21+10=31 and the
        // previous one 21-10=11. orderby splits at the dot into the resource groups and the
        // attribute name.
        String text = "orderby=groups.name&asc=true&limit=21,10&subresources=members,owners";
        QueryString qs = parse(text);
        assertEquals(21, qs.getStartIndex());
        assertEquals(10, qs.getNoOfResults());
        assertEquals("groups", qs.getOrderByResourceName());
        assertEquals("name", qs.getOrderByAttr());
        assertTrue(qs.isAsc());
        assertEquals(Arrays.asList("members", "owners"), qs.getSubResources());
        // The text is written back in the order given, so here toString is the exact inverse of
        // parsing.
        assertEquals(text, qs.toString());
        assertEquals(31, qs.getNextIndex());
        assertEquals(11, qs.getPreviousIndex());

        // Without asc the order is descending, and without limit the start is 1 and the count
        // MAX_LIMIT. Unknown parameters such as foo are kept for getParameter but left out of
        // toString.
        QueryString defaults = parse("orderby=name&foo=bar");
        assertFalse(defaults.isAsc());
        assertTrue(defaults.isDefaultLimit());
        assertEquals(1, defaults.getStartIndex());
        assertEquals(QueryString.MAX_LIMIT, defaults.getNoOfResults());
        assertEquals("bar", defaults.getParameter("foo"));
        assertEquals("orderby=name", defaults.toString());
        // A start index of 0 is raised to 1.
        assertEquals(1, parse("limit=0,5").getStartIndex());
    }

    @Test
    public void criteriaTravelAsEncodedBase64JSONAndComeBack() {
        QueryString qs = parse(null);
        // a value outside ASCII comes back the same whatever the platform charset
        qs.setCriteria(new Criteria(MODULE, "groups", "NAME", Criteria.Comparator.STARTS_WITH, "caf\u00e9", false));
        // A sub-resource criteria also adds the name to the sub-resource list in lowercase, as
        // "members", while getCriteria("Members") still finds it.
        qs.addSubResource("Members", new Criteria(MODULE, "members", "ROLE", Criteria.Comparator.IN, "a,b", false));
        String text = qs.toString();
        assertTrue(text, text.startsWith("criteria="));

        QueryString back = parse(text);
        assertEquals(text, back.toString());
        assertTrue(back.hasCriteria());
        assertTrue(back.hasSubCriteria());
        assertEquals("(groups.NAME STARTS_WITH caf\u00e9)", back.getCriteria().toString());
        assertEquals("(members.ROLE IN a,b)", back.getCriteria("Members").toString());
        assertEquals(Arrays.asList("members"), back.getSubResources());

        // the same criteria given as plain JSON
        QueryString json = parse(null).setCriteria(qs.getCriteriaAsJSON(), true);
        assertEquals(qs.getCriteriaAsJSON(), json.getCriteriaAsJSON());
    }

    @Test
    public void malformedInputIsRejected() {
        // A limit without a count fails on the missing second part, a count that is not a number
        // raises NumberFormatException, and a count over the cap raises IllegalArgumentException
        // with a fixed message.
        try {
            parse("limit=5");
            fail("limit without count");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            parse("limit=1,x");
            fail("limit not a number");
        } catch (NumberFormatException expected) {
        }
        try {
            parse("limit=1,1001");
            fail("over the cap");
        } catch (IllegalArgumentException expected) {
            assertEquals("Can not fetch more than 1000 resources.", expected.getMessage());
        }
        try {
            parse("criteria=%zz");
            fail("bad escape");
        } catch (IllegalArgumentException expected) {
        }
        // criteria that are not JSON are logged and dropped
        assertFalse(parse("criteria=" + URI.percentEncode(CodecUtil.BASE64_ENCODE("not json".getBytes()))).hasCriteriaMap());
    }
}
