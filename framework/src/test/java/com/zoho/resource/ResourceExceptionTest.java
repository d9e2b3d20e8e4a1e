/*
 * Checks that ResourceException carries its error code, message, resource and columns into a
 * PBRepresentation and is rebuilt from one, and that URI.throwError raises the exception an error
 * response carries. The second test covers codes the error enum does not know: they resolve to
 * null, but an error status still raises.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException.ResourceErrorCode;

public class ResourceExceptionTest {

    @Test
    public void errorCodeStatusAndRepresentationBothWays() throws Exception {
        ResourceException e = new ResourceException("user", ResourceErrorCode.A102, "no such user", new ArrayList<>(Arrays.asList("NAME")));
        e.setLocalizedMessage("introuvable");
        // getMessage joins code and cause with a colon, and toString puts the class name in front
        // of that.
        assertEquals("A102:no such user", e.getMessage());
        assertEquals(ResourceException.class.getName() + ":A102:no such user", e.toString());

        PBRepresentation.Builder b = PBRepresentation.newBuilder().setResourceType("user");
        // updatePBR writes code, status, cause, resource, columns, localized message and both
        // class names into the builder, and A102 maps to status 404.
        e.updatePBR(b);
        PBRepresentation pbr = b.build();
        assertEquals("A102", pbr.getErrorCode());
        assertEquals(404, pbr.getHttpResponseCode());
        assertEquals("no such user", pbr.getErrorCause());
        assertEquals("user", pbr.getErrorResource());
        assertEquals(Arrays.asList("NAME"), pbr.getErrorColumnList());
        assertEquals("introuvable", pbr.getLocalizedMessage());
        assertEquals(ResourceException.class.getName(), pbr.getExceptionClass());
        assertEquals(ResourceErrorCode.class.getName(), pbr.getErrorClass());

        // Rebuilding from the response resolves the code to the same enum constant and keeps the
        // response object itself.
        ResourceException back = new ResourceException(pbr);
        assertSame(ResourceErrorCode.A102, back.getErrorCodeObj());
        assertEquals(e.getMessage(), back.getMessage());
        assertEquals("user", back.getErrorResource());
        assertTrue(back.isErrorColumn("NAME"));
        assertEquals("introuvable", back.getLocalizedMessage());
        assertSame(pbr, back.getRepresentation());

        // a response is turned back into the exception it carries
        try {
            URI.throwError(pbr, false);
            fail("404 is an error");
        } catch (ResourceException thrown) {
            assertEquals("A102:no such user", thrown.getMessage());
        }
        // With true as the second argument, throwError does not raise for this 404 response.
        URI.throwError(pbr, true);

        // without an error code the status decides; a code without a message gives its description
        PBRepresentation status = PBRepresentation.newBuilder().setResourceType("user").setHttpResponseCode(401).build();
        // With no error code, status 401 picks A101 with its description Unauthorized. Status 500
        // maps to Z101, which has no HTTP status of its own.
        assertEquals("A101:Unauthorized", new ResourceException(status).getMessage());
        assertSame(ResourceErrorCode.Z101, ResourceException.getErrorCode(500));
        assertEquals("Z103:Value cannot be NULL", new ResourceException(ResourceErrorCode.Z103).getMessage());
        // Codes also resolve from their numeric value: 1001 gives Z102, and Z103's number is 1004.
        assertSame(ResourceErrorCode.Z102, ResourceErrorCode.valueOf(1001));
        assertEquals(1004, ResourceErrorCode.Z103.getMickeyErrorCode());
        assertFalse(ResourceErrorCode.Z101.hasHttpResponseCode());
    }

    @Test
    public void unknownErrorCodesResolveToNullAndStillRaise() {
        // Unknown or null names resolve to null, and so does -1. The message then starts with an
        // empty code, giving ":x".
        assertNull(ResourceErrorCode.getErrorCode("NOPE"));
        assertNull(ResourceErrorCode.getErrorCode(null));
        assertNull(ResourceErrorCode.valueOf(-1));
        PBRepresentation unknown = PBRepresentation.newBuilder().setResourceType("user").setErrorCode("NOPE").setErrorCause("x").build();
        ResourceException e = new ResourceException(unknown);
        assertNull(e.getErrorCodeObj());
        assertEquals(":x", e.getMessage());

        // an error response whose code its error class does not know is still an error
        PBRepresentation custom = unknown.toBuilder().setHttpResponseCode(500).setErrorClass(ResourceErrorCode.class.getName())
                .setExceptionClass("com.example.ClubException").build();
        // Status 500 still makes throwError raise a ResourceException, even though the response
        // names another exception class.
        try {
            URI.throwError(custom, false);
            fail("500 is an error");
        } catch (ResourceException thrown) {
            assertEquals(":x", thrown.getMessage());
        }
    }
}
