/*
 * Checks that each generated protobuf message type builds, serialises to bytes and parses back to
 * an equal message. ResourceMetaData is filled through nested builders for attribute, allowed
 * value, range and child resource, so nested fields are covered as well.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zoho.accounts.OAuthScopeProto.OAuthScopePro;
import com.zoho.resource.RedisMessageProto.IAMNotification;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceProto.ResourceMetaData;

public class GeneratedProtosTest {

    @Test
    public void eachGeneratedProtoBuildsSerialisesAndParsesBack() throws Exception {
        PBRepresentation pbr = PBRepresentation.newBuilder().setResourceType("user").setHttpResponseCode(200).setHitFrom("DB").build();
        assertEquals(pbr, PBRepresentation.parseFrom(pbr.toByteArray()));

        OAuthScopePro scope = OAuthScopePro.newBuilder().setScopeName("profile").setAllowedOperations(3).build();
        assertEquals(scope, OAuthScopePro.parseFrom(scope.toByteArray()));

        IAMNotification note = IAMNotification.newBuilder().setSource("a").setDestination("b").setMessage("m").setHandler("h").setCreatedtime(5L).setMethod("PUT").build();
        assertEquals(note, IAMNotification.parseFrom(note.toByteArray()));

        // The nested builders are passed in unbuilt and the setters build them, so the parsed
        // message must still carry the range's to value of 9.
        ResourceMetaData.Attribute attr = ResourceMetaData.Attribute.newBuilder().setIndex(1).setAttributeName("NAME").setDataType("CHAR")
                .setAllowedValue(ResourceMetaData.Attribute.AllowedValue.newBuilder().setPattern("[a-z]+").addValue("x")
                        .setRange(ResourceMetaData.Attribute.AllowedValue.ValueRange.newBuilder().setFrom("1").setTo("9"))).build();
        ResourceMetaData rmd = ResourceMetaData.newBuilder().setResourceName("User").setModuleName("accounts").addAttribute(attr)
                .addChildResource(ResourceMetaData.ChildResource.newBuilder().setResourceName("Email").setIsMultiVaued(true)).build();
        ResourceMetaData back = ResourceMetaData.parseFrom(rmd.toByteArray());
        assertEquals(rmd, back);
        assertEquals("9", back.getAttribute(0).getAllowedValue().getRange().getTo());
        assertTrue(back.getChildResource(0).getIsMultiVaued());
        // proto2: an unset string is absent and reads as ""
        assertFalse(back.hasIdentifier());
        assertEquals("", back.getIdentifier());
    }
}
