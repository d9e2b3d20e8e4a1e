/*
 * Routes a REST call either to local storage or over HTTP, and for tenant-scoped resources
 * converts the payload into tenant form before the call and back afterwards. transfer picks the
 * route from the URI's REST context and its switched-remote state. The tenant branch clones the
 * URI, rewrites the request, calls transfer again with the clone, then maps the Location header,
 * resource type and returned messages back for the caller. The HTTP transferer is one static
 * instance shared by every TransfererImpl and can be swapped through the static accessors.
 */
package com.zoho.resource;

import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Message;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.util.TenantProtoConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransfererImpl implements Transferer {
	
	private static HTTPTransfererImpl httpTransferer = new HTTPTransfererImpl();

	public RESTRepresentation transfer(URI uri, Method httpMethod, Message representation) throws ResourceException {

		uri.cleanRepresentation();
		
		String restContext = uri.getRESTContext();

		RESTRepresentation output = null;

		// A local context is handled in-process unless the URI has been switched to a remote
		// context; every other case goes over HTTP.
		if (RESTProperties.isLocalContext(restContext) && !uri.hasSwitchedRemoteContext()) {
			if (uri.isTenantable() && TenantContext.hasTenantContext()) {
				// The tenant branch returns directly and attaches its own output to the original
				// URI at its end, so the assignment below is skipped for it.
				return handleTenantTransfer(uri, httpMethod, representation);
			}
			RESTProperties rp = uri.getRESTProperties().initRESTHandler();
			output = rp.getLocalStorageTransferer().transfer(uri, httpMethod, representation);
		} else {
			output = httpTransferer.transfer(uri, httpMethod, representation);
		}
		uri.setRepresentation(output);
		return output;
	}

	/**
	 * Any exception, including a ResourceException from the nested transfer, is rewrapped as Z101.
	 */
	private RESTRepresentation handleTenantTransfer(URI uri, Method httpMethod, Message representation)
			throws ResourceException {
		try {
			// Saved before cloning so the caller-facing resource type can be put back on the
			// output at the end.
			String resourceName = uri.getResourceType();
			URI tenantURI = uri.cloneToTenantURI();
			if (representation != null) {
				if (representation instanceof PBRepresentation) {
					PBRepresentation pbRepresentation = (PBRepresentation) representation;
					// Each packed entry is decoded with a builder for the wrapper's declared
					// resource type, converted, and repacked. The new wrapper gets that type with
					// a "tenant" prefix and a total count equal to the number of entries, so an
					// empty list gives a count of 0.
					ResourceType r = ResourceType.getInstance(pbRepresentation.getResourceType());
					List<Message> modifiedMessages = new ArrayList<>();
					for (ByteString bs : pbRepresentation.getRepresentationList()) {
						Message.Builder b = r.getNewBuilder();
						Message message = b.mergeFrom(bs).build();
						message = TenantProtoConverter.convertToTenant(message.getDescriptorForType().getName(),
								message);
						modifiedMessages.add(message);
					}
					PBRepresentation.Builder modifiedPBRepresentationBuilder = PBRepresentation.newBuilder();
					modifiedPBRepresentationBuilder.setResourceType("tenant" + pbRepresentation.getResourceType());
					modifiedPBRepresentationBuilder.setTotalCount(modifiedMessages.size());
					for (Message modifiedMessage : modifiedMessages) {
						modifiedPBRepresentationBuilder.addRepresentation(modifiedMessage.toByteString());
					}
					representation = modifiedPBRepresentationBuilder.build();
				} else {
					representation = TenantProtoConverter.convertToTenant(representation.getDescriptorForType().getName(),representation);
				}
			}

			// Re-enters transfer with the tenant URI, so the routing rules above apply to it as
			// well.
			RESTRepresentation output = transfer(tenantURI, httpMethod, representation);
			
			List<PBRepresentation.ResponseHeader> outputResponseHeaderList = output.getPbrBuilder().getResponseHeaderList();
			
			// i tracks the position of the current header. headerIndex stays 0 unless a Location
			// header is found, and only the first Location header is rewritten because of the
			// break.
			int i=0, headerIndex = i;
			PBRepresentation.ResponseHeader modifiedResponseHeader = null;
			for(PBRepresentation.ResponseHeader responseHeader : outputResponseHeaderList) {
				if(!"Location".equals(responseHeader.getHeaderName())){
					i++;
					continue;
				}
				headerIndex = i;
				// e.g. https://zsrv.example/[tenant-<tenantId>]/Rest/tenantUsers/<id>
				String postedLocation = responseHeader.getHeaderValue();
				URI postedURI = URI.getInstance(tenantURI.getRESTContext(), tenantURI.getSwitchedRemoteContext(), postedLocation);
				String[] tenantNodes = postedURI.getNodes();
				// strip the "tenant" prefix from each resource type node
				for(int j=2;j<tenantNodes.length;j+=2) {
					// Drops six characters, the length of the "tenant" prefix.
					tenantNodes[j] = tenantNodes[j].substring(6);
				}
				// For nodes [a, b, tenantUsers, 42], the loop above yields [a, b, Users, 42] and
				// this keeps [Users, 42], which become a path under the caller's original REST
				// context rather than the tenant one.
				String[] returnNodes = Arrays.copyOfRange(tenantNodes, 2, tenantNodes.length);
				URI modifiedPostedLocationURI = URI.setPath(uri.getRESTContext(), returnNodes);
				postedLocation = modifiedPostedLocationURI.toURIString(false, false, false);
				modifiedResponseHeader = PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(postedLocation).build();
				break;
			}
			if(modifiedResponseHeader!= null) {
				// Replaces the header at the index where it was found, so the order of the other
				// headers is kept.
				output.getPbrBuilder().setResponseHeader(headerIndex, modifiedResponseHeader);
			}
			output.getPbrBuilder().setResourceType(resourceName);
			
			if (output.messages != null && !output.messages.isEmpty()) {
				List<Message> modifiedMessages = new ArrayList<>();
				// Converts each returned message back from tenant form; the existing list is
				// cleared and refilled rather than reassigned.
				for (Message message : output.messages) {
					Message modifiedMessage = TenantProtoConverter.convertFromTenant(message.getDescriptorForType().getName(),
							message);
					modifiedMessages.add(modifiedMessage);
				}
				output.messages.clear();
				output.addAllMessages(modifiedMessages);
			}
			uri.setRepresentation(output);
			return output;
		} catch (Exception e) {
			throw new ResourceException(ResourceException.ResourceErrorCode.Z101, e);
		}
	}
	
	/**
	 * Replaces the shared HTTP transferer for all instances; passing null makes hasHTTPTransferer
	 * return false.
	 */
	public static void setHTTPTransferer(HTTPTransfererImpl transferer) {
		httpTransferer = transferer;
	}
	
	public static HTTPTransfererImpl getHTTPTransferer() {
		return httpTransferer;
	}
	
	public static boolean hasHTTPTransferer(){
		return httpTransferer != null;
	}
}
