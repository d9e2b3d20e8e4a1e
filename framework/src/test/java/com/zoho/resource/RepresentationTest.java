/*
 * Checks that Representation turns protobuf messages into JSON, XML and HTML text and reads them
 * back, and that toMessage picks the parser by content type. Resource types are loaded once before
 * any test, because ResourceType lookups by name depend on that registration. A PBRepresentation
 * wrapping several resource messages is checked separately. Its nested messages are written into
 * the JSON, so the test takes them out and compares the rest with a copy cleared of them.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zoho.resource.Representation.CharacterEncoding;
import com.zoho.resource.Representation.ContentType;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceProto.ResourceMetaData;

/**
 * The resource message here is a ResourceMetaData, registered as a resource type by
 * representationtest-resource-classname.properties (PBRepresentation by a file in the folder
 * representationtest-resources).
 */
public class RepresentationTest {

    /**
     * One attribute and a set identifier give the JSON a nested array and the HTML a value to look
     * for.
     */
    private static final ResourceMetaData MESSAGE = ResourceMetaData.newBuilder().setResourceName("User").setModuleName("people")
            .setIdentifier("USER_ID").addAttribute(ResourceMetaData.Attribute.newBuilder().setIndex(1).setAttributeName("NAME").setDataType("CHAR"))
            .build();

    @BeforeClass
    public static void loadResourceType() {
        ResourceType.loadResources("representationtest");
    }

    @Test
    public void typesAreReadFromTheModuleFileAndItsResourcesFolder() {
        // representationtest-resources holds a file and a subfolder
        assertEquals(ResourceMetaData.class, ResourceType.getInstance("resourcemetadata").getProtoClass());
        assertEquals(PBRepresentation.class, ResourceType.getInstance("PBRepresentation").getProtoClass());
    }

    @Test
    public void resourceMessageToJsonXmlHtmlAndBack() throws Exception {
        // JSON field names are the protobuf field names in camel case, such as resourceName and
        // attributeName.
        String json = Representation.toJSONString(MESSAGE);
        JSONObject parsed = new JSONObject(json);
        assertEquals("User", parsed.getString("resourceName"));
        assertEquals("NAME", parsed.getJSONArray("attribute").getJSONObject(0).getString("attributeName"));
        assertEquals(MESSAGE, Representation.loadFromJSON(ResourceMetaData.newBuilder(), json));

        String xml = Representation.toXMLString(MESSAGE);
        // XML uses the message type name as its root element and field names as child elements, in
        // field order.
        assertTrue(xml, xml.startsWith("<ResourceMetaData><resourceName>User</resourceName>"));
        assertEquals(MESSAGE, Representation.loadFromXML(ResourceMetaData.newBuilder(), xml));
        // toString with an XML content type gives the same text as toXMLString.
        assertEquals(xml, Representation.toString(ContentType.getInstance("application/xml"), MESSAGE));

        String html = Representation.toHTMLString(MESSAGE);
        assertTrue(html, html.startsWith("<html>") && html.contains("resourceName") && html.contains("USER_ID"));
        // HTML is read back through the JSON parser
        assertEquals(MESSAGE, Representation.loadFromHTML(ResourceMetaData.newBuilder(), json));

        byte[] utf8 = json.getBytes(StandardCharsets.UTF_8);
        // text/plain input is read like JSON, PROTOBUF input as raw message bytes, and HTML input
        // gives null instead of a message.
        assertEquals(MESSAGE, Representation.toMessage(ContentType.JSON, CharacterEncoding.UTF8, new ByteArrayInputStream(utf8), ResourceMetaData.newBuilder()));
        assertEquals(MESSAGE, Representation.toMessage(ContentType.getInstance("text/plain"), CharacterEncoding.UTF8, new ByteArrayInputStream(utf8), ResourceMetaData.newBuilder()));
        assertEquals(MESSAGE, Representation.toMessage(ContentType.XML, CharacterEncoding.UTF8, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ResourceMetaData.newBuilder()));
        assertEquals(MESSAGE, Representation.toMessage(ContentType.PROTOBUF, CharacterEncoding.UTF8, new ByteArrayInputStream(MESSAGE.toByteArray()), ResourceMetaData.newBuilder()));
        assertNull(Representation.toMessage(ContentType.HTML, CharacterEncoding.UTF8, new ByteArrayInputStream(utf8), ResourceMetaData.newBuilder()));
    }

    @Test
    public void pbRepresentationToJsonWithItsMessagesAndBack() throws Exception {
        // The localized message holds non-ASCII characters, so the JSON round trip checks that
        // they survive.
        RESTRepresentation rest = new RESTRepresentation(PBRepresentation.newBuilder().setResourceType("ResourceMetaData").setHttpResponseCode(200)
                .setCurrentRange(PBRepresentation.Range.newBuilder().setStart(1).setNoOfResults(10)).setLocalizedMessage("d\u00e9j\u00e0 vu"));
        // addAllMessages adds each message to the wrapper's representation list, and the count is
        // the same before and after build.
        rest.addAllMessages(Arrays.asList(MESSAGE, MESSAGE.toBuilder().setResourceName("Group").build()));
        assertEquals(2, rest.getRepresentationCount());
        PBRepresentation pbr = rest.build();
        assertEquals(2, pbr.getRepresentationCount());

        JSONObject json = new JSONObject(Representation.toJSONString(pbr));
        assertEquals(200, json.getInt("httpResponseCode"));
        assertEquals("d\u00e9j\u00e0 vu", json.getString("localizedMessage"));
        assertEquals(10, json.getJSONObject("currentRange").getInt("noOfResults"));
        // The nested messages are removed from the JSON and checked one by one as resource
        // messages. What is left must equal the wrapper with its representation list cleared.
        JSONArray messages = (JSONArray) json.remove("representation");
        assertEquals(2, messages.length());
        assertEquals(MESSAGE, Representation.loadFromJSON(ResourceMetaData.newBuilder(), messages.getJSONObject(0).toString()));
        assertEquals("Group", messages.getJSONObject(1).getString("resourceName"));
        assertEquals(pbr.toBuilder().clearRepresentation().build(), Representation.loadFromJSON(PBRepresentation.newBuilder(), json.toString()));

        // an error response has no messages, and its JSON comes back whole
        PBRepresentation error = PBRepresentation.newBuilder().setResourceType("ResourceMetaData").setHttpResponseCode(404).setErrorCode("A102").build();
        assertEquals(error, Representation.loadFromJSON(PBRepresentation.newBuilder(), Representation.toJSONString(error)));
        assertEquals(error, Representation.loadFromXML(PBRepresentation.newBuilder(), Representation.toXMLString(error)));
    }

    @Test
    public void malformedInputIsRejected() throws Exception {
        try {
            // Broken JSON raises the parser's own ParseException, and JSON without the required
            // resourceType fails on build with UninitializedMessageException. Class names are
            // compared by suffix, so the check does not depend on their package.
            Representation.loadFromJSON(ResourceMetaData.newBuilder(), "{\"resourceName\": }");
            fail("not JSON");
        } catch (Exception expected) {
            assertTrue(expected.getClass().getName(), expected.getClass().getName().endsWith("JsonFormat$ParseException"));
        }
        try {
            Representation.loadFromJSON(PBRepresentation.newBuilder(), "{\"httpResponseCode\": 200}");
            fail("required resourceType missing");
        } catch (Exception expected) {
            assertTrue(expected.getClass().getName(), expected.getClass().getName().endsWith("UninitializedMessageException"));
        }
        try {
            // PROTOBUF content is binary, so toString rejects it with a RuntimeException.
            Representation.toString(ContentType.PROTOBUF, MESSAGE);
            fail("protobuf is not turned into a string");
        } catch (RuntimeException expected) {
        }
        // Content types are matched on the whole string, so a charset parameter gives UNDEFINED,
        // which still prints as application/json.
        assertSame(ContentType.UNDEFINED, ContentType.getInstance("application/json; charset=utf-8"));
        assertEquals("application/json", ContentType.UNDEFINED.toString());
    }
}
