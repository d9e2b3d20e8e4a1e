/*
 * Checks that Criteria round-trips between its short-keyed JSON form and objects, joins AND and OR
 * criteria into nested text, and rejects malformed input. An empty module is loaded once before
 * the tests, so criteria naming it can be built without resource metadata.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class CriteriaTest {

    private static final String MODULE = "criteriatest";

    @BeforeClass
    public static void loadEmptyModule() {
        ResourceMetaDataUtil.loadModule(MODULE, new ArrayList<>());
    }

    @Test
    public void jsonFormBothWaysWithAndOr() throws Exception {
        // The JSON keys are short: r resource, m module, a attribute, c comparator, v value, s
        // case-sensitive, tp time period.
        Criteria c = new Criteria(new JSONObject("{\"r\":\"user\",\"m\":\"mod\",\"a\":\"NAME\",\"c\":\"STARTS_WITH\",\"v\":\"al\",\"s\":true}"));
        assertEquals("mod", c.getModule());
        assertEquals(Criteria.Comparator.STARTS_WITH, c.getComparator());
        assertTrue(c.isCaseSenitive());
        // and then or nest from left to right: the AND pair is wrapped first and the OR wraps the
        // whole. A time period is written as a function around resource.attribute.
        c.and(new Criteria("{\"r\":\"user\",\"a\":\"AGE\",\"c\":\"IN\",\"v\":\"1,2,3\"}"))
         .or(new Criteria("{\"r\":\"group\",\"a\":\"CREATED\",\"c\":\"EQUALS\",\"v\":\"0\",\"tp\":\"TIME\"}"));
        assertEquals("(((user.NAME STARTS_WITH al) AND (user.AGE IN 1,2,3)) OR (TIME(group.CREATED) EQUALS 0))", c.toString());

        JSONObject json = new JSONObject(c.toJSON());
        assertEquals("user", json.getString("r"));
        assertEquals("NAME", json.getString("a"));
        assertEquals("STARTS_WITH", json.getString("c"));
        assertEquals("al", json.getString("v"));
        assertTrue(json.getBoolean("s"));
        // Nested criteria sit under ands and ors, with each entry itself a JSON string, which is
        // why the ors entry is parsed a second time.
        assertEquals(1, json.getJSONArray("ands").length());
        assertEquals("TIME", new JSONObject(json.getJSONArray("ors").getString(0)).getString("tp"));

        Criteria back = new Criteria(c.toJSON());
        assertEquals(c.toString(), back.toString());
        assertEquals(c.toJSON(), back.toJSON());
        // IN values split on commas into an array, and resource names are listed in the order
        // first seen.
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(back.getANDs().get(0).getValueAsArray()));
        assertEquals(Arrays.asList("user", "group"), back.getAllResourceNames());
        assertTrue(back.hasCriteriaOtherThan("user"));
        // hasCriteriaOtherThan compares resource names ignoring case, so "USER" matches "user".
        assertFalse(new Criteria(MODULE, "user", "NAME", Criteria.Comparator.EQUALS, "x", false).hasCriteriaOtherThan("USER"));
    }

    @Test
    public void valuesOfTheMainConstructorTravelInTransferForm() throws Exception {
        // Array values are joined with commas in the transfer form, so BETWEEN 1 and 9 travels as
        // "1,9".
        Criteria in = new Criteria(MODULE, "user", "AGE", Criteria.Comparator.BETWEEN, new Object[] {1, 9}, false);
        assertEquals("1,9", new JSONObject(in.toJSON()).getString("v"));
        assertEquals(MODULE, new JSONObject(in.toJSON()).getString("m"));

        // A Calendar value travels as epoch milliseconds. With period YEAR it prints as 2023, and
        // after switching to MONTH getTimePeriodValueToQuery gives 3, so months count from 1.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.clear();
        cal.set(2023, Calendar.MARCH, 14, 10, 0);
        Criteria year = new Criteria(MODULE, "user", "CREATED", Criteria.Comparator.EQUALS, cal, false);
        year.setTimePeriod(Criteria.TimePeriod.YEAR);
        assertEquals(cal.getTimeInMillis(), new JSONObject(year.toJSON()).getLong("v"));
        assertEquals("(YEAR(user.CREATED) EQUALS 2023)", new Criteria(year.toJSON()).toString());
        year.setTimePeriod(Criteria.TimePeriod.MONTH);
        assertEquals(3, year.getTimePeriodValueToQuery());
    }

    @Test
    public void malformedInputIsRejected() throws Exception {
        // A missing resource raises JSONException, an unknown comparator IllegalArgumentException,
        // and a comparator that is not a string JSONException. An empty resource name given to the
        // main constructor raises NullPointerException.
        try {
            new Criteria("{\"a\":\"X\",\"c\":\"EQUALS\"}");
            fail("no resource");
        } catch (JSONException expected) {
        }
        try {
            new Criteria("{\"r\":\"u\",\"a\":\"X\",\"c\":\"NOPE\"}");
            fail("unknown comparator");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Criteria("{\"r\":\"u\",\"a\":\"X\",\"c\":5}");
            fail("comparator not a name");
        } catch (JSONException expected) {
        }
        try {
            new Criteria(MODULE, "", "X", Criteria.Comparator.EQUALS, "v", false);
            fail("empty resource");
        } catch (NullPointerException expected) {
        }
    }
}
