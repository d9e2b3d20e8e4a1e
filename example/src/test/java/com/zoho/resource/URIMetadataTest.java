package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zoho.resource.example.ExampleHost;

/**
 * URIs and query strings that read resource metadata, on the example's module "example" (a root
 * resource team, identified by name, and its child member, identified by login).
 */
public class URIMetadataTest {

    private static final String MODULE = ExampleHost.MODULE;

    @BeforeClass
    public static void startModule() throws Exception {
        // the module is started once per JVM; another test class may have started it already
        if (!ResourceMetaDataUtil.isLoaded(MODULE)) {
            ExampleHost.start(ExampleHost.DEFAULT_JDBC_URL);
        }
    }

    @Test
    public void buildFromPathOrNodesAndParseBack() {
        URI fromNodes = URI.setPath(MODULE, "team", "p 1", "member");
        URI fromPath = new URI(MODULE, "/Team/p 1/Member/");
        assertEquals(fromPath.toURIString(), fromNodes.toURIString());
        assertEquals("member", fromNodes.getResourceType());
        assertEquals("p 1", fromNodes.getIdentifier("team"));
        assertEquals("team", fromNodes.getRootResource());
        assertEquals("login", fromNodes.getResourceMetaData().getIdentifier());

        String base = fromNodes.getBaseURI();
        assertEquals(base + "/team/p+1/member", fromNodes.toURIString());
        assertEquals(base + "/team/p 1/member", fromNodes.toLocalString());
        assertEquals("team/--value--/member", fromNodes.getSkeletonURI());

        URI instance = URI.setPath(MODULE, "team", "p1", "member", "ann");
        URI back = URI.getInstance(MODULE, null, instance.toURIString());
        assertEquals(instance.toURIString(), back.toURIString());
        assertTrue(back.isInstance());
        assertEquals("ann", back.getResourceInstance());
        assertEquals(Arrays.asList("team", "member"), back.getAllResources());
    }

    @Test
    public void attributeComparatorPairsBecomeCriteriaAndAreWrittenBack() throws Exception {
        URI u = new URI(MODULE, "team", "team.description=coll&team.name__starts_with=c&team.nosuch=x&orderby=name&asc=true&limit=1,2");
        QueryString qs = u.getQueryString();
        Criteria c = qs.getCriteria();
        assertNotNull(c);
        assertEquals(1, c.getANDs().size());
        Criteria name = c.getAttr().equals("name") ? c : c.getANDs().get(0);
        Criteria description = c.getAttr().equals("description") ? c : c.getANDs().get(0);
        assertEquals(Criteria.Comparator.STARTS_WITH, name.getComparator());
        assertEquals("c", name.getValue());
        assertEquals(Criteria.Comparator.EQUALS, description.getComparator());
        assertEquals("coll", description.getValue());
        assertEquals(MODULE, c.getModule());
        // a name that is no attribute of the resource stays a plain parameter
        assertEquals("x", qs.getParameter("team.nosuch"));

        // written back as the encoded criteria, which parse to the same query string
        String text = qs.toString();
        assertTrue(text, text.startsWith("criteria=") && text.endsWith("&orderby=name&asc=true&limit=1,2"));
        QueryString back = new URI(MODULE, "team", text).getQueryString();
        assertEquals(text, back.toString());
        assertEquals(c.toString(), back.getCriteria().toString());

        // criteria on a sub-resource make a different-resource URI type
        URI sub = new URI(MODULE, "team/p1/member", "team.name=p1");
        assertTrue(sub.getType().isDifferentResourceInCriteria());
        assertFalse(u.getType().isDifferentResourceInCriteria());
    }

    @Test
    public void malformedInputIsRejected() {
        assertInvalid("nosuch/1");
        assertInvalid("member");            // not a root resource
        assertInvalid("team/p1/nosuch");
        assertInvalid("member/ann/team");   // team is no child of member
        try {
            new URI(MODULE, "team", "team.name__nope=x");
            fail("unknown comparator");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void assertInvalid(String path) {
        try {
            new URI(MODULE, path);
            fail(path);
        } catch (RuntimeException expected) {
            assertTrue(path, expected.getCause() instanceof ResourceException);
            assertEquals(ResourceException.ResourceErrorCode.R103, ((ResourceException) expected.getCause()).getErrorCodeObj());
        }
    }
}
