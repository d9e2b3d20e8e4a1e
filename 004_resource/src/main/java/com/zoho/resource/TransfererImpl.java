package com.zoho.resource;

import com.zoho.protobuf.Message;

/**
 * Default Transferer. Routes the transfer to the local storage transferer when the URI's REST context
 * is local and has not been switched to remote; otherwise routes it to the HTTP transferer.
 */
public class TransfererImpl implements Transferer {

	/**
	 * Replaceable globally; a null setting makes hasHTTPTransferer() false and remote transfers
	 * fail with NullPointerException.
	 */
	private static Transferer httpTransferer = new HTTPTransfererImpl();

	public static void setHTTPTransferer(Transferer transferer) {
		httpTransferer = transferer;
	}
	
	public static Transferer getHTTPTransferer() {
		return httpTransferer;
	}

	public static boolean hasHTTPTransferer() {
		return httpTransferer != null;
	}

	@Override
	public RESTRepresentation transfer(URI uri, Method httpMethod, Message representation) throws ResourceException {
		 // The previous representation is cleared first so a failed transfer never leaves stale
		 // output on the URI.
		 uri.cleanRepresentation();
		 
		RESTRepresentation output = null;
		String restContext = uri.getRESTContext();
		// A local context still goes over HTTP once the URI has been switched to a remote context.
		if (RESTProperties.isLocalContext(restContext) && !uri.hasSwitchedRemoteContext()) {
			RESTProperties rp = uri.getRESTProperties().initRESTHandler();
			output = rp.getLocalStorageTransferer().transfer(uri, httpMethod, representation);
		}
		else { //http
			output = httpTransferer.transfer(uri, httpMethod, representation);
		}

		// The result, possibly null, is stored back on the URI as well as returned.
		uri.setRepresentation(output);
		return output;
	}
}
