/*
 * Sends a resource request to a REST server over HTTP and turns the protobuf reply into a
 * RESTRepresentation, and also reads a caller's IP address from an incoming servlet request.
 * transfer builds the URL from the URI and sends every method other than a GET without criteria as
 * POST, with a method-override header where needed. It then adds auth, signature, remote-data and
 * custom headers, writes a body, and merges the response or error stream into a PBRepresentation.
 * URI.throwError sees that reply before toRESTRepresentation decodes its messages. Subclasses can
 * override the timeouts, the remote service name and the signature lookup.
 */
package com.zoho.resource;

import com.adventnet.iam.security.IAMSecurityException;
import com.adventnet.iam.security.IPUtil;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.SecurityUtil;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Message;
import com.zoho.resource.util.RESTConstants;
import com.zoho.resource.util.RESTUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class HTTPTransfererImpl implements Transferer {

	private static final Logger LOGGER = Logger.getLogger(HTTPTransfererImpl.class.getName());
	
	/**
	 * Connect timeout in milliseconds, 5 * 1000 = 5000; transfer reads it through this method, so
	 * a subclass can change it.
	 */
	public int getConnectionTimeout(){
		return 5 * 1000;
	}
	
	/**
	 * Read timeout in milliseconds: 1 * 60 * 1000 = 60000, one minute.
	 */
	public int getReadTimeout(){
		return 1 * 60 * 1000;
	}
	
	/**
	 * adds a REST representation to the current resource at the
	 * specified URI with the specified method.
	 *
	 * @param u Resource URI
	 * @param method Method to be used with the URI
	 * @param representation Representation to be created/updated for the resource
	 * @return Representation of the output
	 * @throws ResourceException If any issue with URI, method or representation
	 */
	@Override
	public RESTRepresentation transfer(URI u, Transferer.Method method, Message representation) throws ResourceException {
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		String authHeader = u.authHeader != null ? u.authHeader.toString() : null;
		try {
			// A GET whose query string has a criteria map sends that criteria as a JSON body over
			// POST instead of on the URL.
			boolean hasGetCriteria = Transferer.Method.GET == method && u.getQueryString().hasCriteriaMap();
			String restServer = URI.getRESTServerURL( u.getRESTContext(),false, u.getSwitchedRemoteContext() );
			// The second flag is false exactly when _hascriteria=true is appended below.
			String uriStr = restServer + u.toURIString( true, !hasGetCriteria ); 
			if(hasGetCriteria) {
				uriStr = RESTUtil.addParams(uriStr,"_hascriteria=true");
			}
			// Every request gets api-ver=1.0, after the criteria marker and before any custom
			// params.
			uriStr = RESTUtil.addParams(uriStr,"api-ver=1.0");
			if ( u.hasCustomParams() ) {
				uriStr = RESTUtil.addParams(uriStr, u.getCustomParams());
			}
			urlConnection = (HttpURLConnection) new URL( uriStr ).openConnection();
			urlConnection.setConnectTimeout(getConnectionTimeout());
			urlConnection.setReadTimeout(getReadTimeout());
			if ( LOGGER.isLoggable( Level.FINE ) ) {
				// The auth header is logged only as ****; for a criteria GET the logged target is
				// the criteria string, not the URL.
				LOGGER.log( Level.FINE, "{0} request invoked for the uri {1} with auth header as {2}. Other headers in this URI are {3}", new Object[]{method.toString(), hasGetCriteria ? RESTUtil.addParams( "criteria", u.getQueryString().getCriteriaAsString() ) : uriStr, authHeader != null ? "****" : null, u.getHeaders()});
			}
			/*
			 * Since GET method does not allows us to pass Body along with it.
			 * Tunneling the method through POST method in case of GET methods with criteria
			 */
			if ( !( Transferer.Method.GET.equals( method ) ) || hasGetCriteria ) {
				urlConnection.setRequestMethod("POST");
				// A plain POST needs no override; every other method sent as POST, including a
				// criteria GET, names itself in the override header.
				if (method != Transferer.Method.POST) {
					urlConnection.setRequestProperty(RESTConstants.HTTPHeader.HTTP_METHOD_OVERRIDE.getName(), method.name());
				}
			}

			if (authHeader != null) {
				urlConnection.setRequestProperty("Authorization", authHeader);
			}
			if( u.isDevelopment() ) {
				urlConnection.setRequestProperty(RESTConstants.HTTPHeader.DEVELOPMENT_MODE.getName(), "true");
			}
			String resourceName = this.getRemoteServiceName();
			// This instance overload does not catch signing failures, so one ends in the catch
			// below as a Z101 ResourceException.
			String signature = this.getISCSignature(resourceName);
			if(signature!=null){
				urlConnection.setRequestProperty("ZS-SystemAuthorization", "SystemAuth "+signature);
			}
			// Every request carries the current app name, caller IP and User-Agent, packed by
			// handleRemoteRequest.
			urlConnection.setRequestProperty(RESTConstants.HTTPHeader.REMOTE_DATA.getName(), handleRemoteRequest( (URI.getCurrentAppName()) ));
			
			Map<String, String> headers = u.getHeaders();
			if ( headers != null ) {
				for(Map.Entry<String, String> entry: headers.entrySet()){
					// URI headers are set after the built-in ones and replace any with the same
					// name; Content-Type is set after this loop, so a URI value for it is
					// overwritten.
					urlConnection.setRequestProperty( entry.getKey(), entry.getValue() );
				}
			}

			urlConnection.setRequestProperty("Content-Type", "application/protobuf");
		    urlConnection.setRequestProperty("CharacterEncoding", "utf-8");
			if ( representation != null || !Transferer.Method.GET.equals( method ) || hasGetCriteria) { // A body is always sent for non-GET methods and for GET with criteria
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				
				OutputStream os = null;
				try {
					os = urlConnection.getOutputStream();
					if ( representation != null ) {
						// A supplied representation takes precedence, so a criteria GET that also
						// has a representation sends only the protobuf bytes.
						os.write(representation.toByteArray());
					} else if(hasGetCriteria){
						JSONObject critJson = new JSONObject();
						critJson.put("criteria", u.getQueryString().getCriteriaAsJSON());
						os.write(critJson.toString().getBytes("UTF-8"));
					}
					else{
						// Non-GET call without a representation: a fixed placeholder body is
						// written so a request body is still present.
						os.write("DUMMY_LOAD_BALANCER_7_FIX".getBytes("UTF-8"));
					}
				} finally {
					// Flushing and closing in finally ends the body even when a write throws.
					if ( os != null ) {
						os.flush();
						os.close();
					}
				}
			}
			urlConnection.connect();
			
			// 	Response is in protobuf format
			RepresentationProto.PBRepresentation.Builder builder = RepresentationProto.PBRepresentation.newBuilder();
			builder.setHttpResponseCode(urlConnection.getResponseCode());
			// For a 204 reply the resource type comes from the URI.
			if ( urlConnection.getResponseCode() == 204 ) { 
				builder.setResourceType(u.getResourceType());
			}
			// An error reply (400 and above) carries its PBRepresentation on the error stream.
			is = urlConnection.getResponseCode() < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
			builder.mergeFrom(is);
			RepresentationProto.PBRepresentation pbr = builder.build();
			
			if ( LOGGER.isLoggable( Level.FINE ) ) {
				LOGGER.log( Level.FINE, "Output for the URI {0} {1} : {2}", new Object[]{method.toString(), hasGetCriteria ? RESTUtil.addParams(uriStr,"criteria="+u.getQueryString().getCriteriaAsString()) : uriStr, pbr.toString() });
			}
			// throwError may throw; a ResourceException from here or anywhere in the try passes
			// through the catch unchanged, any other exception is wrapped as Z101.
			URI.throwError( pbr, true );
			return toRESTRepresentation( pbr, method );
		} catch(Exception ex) {
			LOGGER.log( Level.FINE, null, ex );
			if ( ex instanceof ResourceException ) {
				throw (ResourceException) ex;
			}
			throw new ResourceException(ResourceException.ResourceErrorCode.Z101, ex);
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch (IOException ex) {
					LOGGER.log( Level.WARNING, null, ex );
				}
			}
			// Runs on success and failure alike, after the response stream is closed.
			u.invoked();
		}
	}

	/**
	 * Static variant: when signing throws in development mode it returns null, so no signature is
	 * used; outside development mode the exception propagates.
	 */
	public static String getISCSignature() throws Exception {
		String sign = null;
		try{
			sign = com.adventnet.iam.security.SecurityUtil.sign();
		}
		catch (Exception e) {
			if(URI.isDevelopmentMode()) {
				return sign;
			}
			else {
				throw e;
			}
		}
		return sign;
	}

	/**
	 * HEAD replies are decoded as ResourceMetaData only when the code is below 299 and at least
	 * one entry exists; other methods take URI.getMessagesAsList, and a null list leaves only pbr
	 * in the output.
	 */
	private RESTRepresentation toRESTRepresentation( RepresentationProto.PBRepresentation pbr, Transferer.Method method ) throws Exception {
		RESTRepresentation output = new RESTRepresentation(pbr);
		if ( method == Transferer.Method.HEAD ) {
			if ( pbr.getHttpResponseCode() < 299 && pbr.getRepresentationCount() > 0) {
				java.util.List<ByteString> byteStrings = pbr.getRepresentationList();
				for (ByteString byteString : byteStrings) {
					output.addMessage(ResourceProto.ResourceMetaData.newBuilder().mergeFrom(byteString).build());
				}
			}
		}
		else {
			List<Message> newMsgList = URI.getMessagesAsList(pbr);
			if(newMsgList!=null){
				for(Message m : newMsgList)
				{
					output.addMessage(m);
				}
			}
		}
		
		return output;
	}
	/**
	 * A missing app name, request, address or User-Agent becomes an empty string, so the header
	 * value always holds three fields after the #RR# marker.
	 */
	private String handleRemoteRequest(String remoteAppName){
		remoteAppName = (remoteAppName != null) ? remoteAppName : "";
		String remoteIpAddress = (URI.getCurrentRequest() != null && URI.getCurrentRequest().getRemoteAddr() != null) ? URI.getCurrentRequest().getRemoteAddr() :"" ; 
		String remoteUserAgent = (URI.getCurrentRequest() !=null && URI.getCurrentRequest().getHeader("User-Agent") !=null) ? URI.getCurrentRequest().getHeader("User-Agent"): "";
		String remoteRequestData = URI.concat("#RR#",remoteAppName,remoteIpAddress,remoteUserAgent);
		
		return remoteRequestData;
	}
	/**
	 * Null by default; the result is passed to getISCSignature.
	 */
	public String getRemoteServiceName(){
		return null;
	}
	/**
	 * This base form ignores the name; a null result means no ZS-SystemAuthorization header is
	 * sent.
	 */
	public String getISCSignature(String remoteServiceName) throws Exception {
		return com.adventnet.iam.security.SecurityUtil.sign();
  	}
	/**
	 * Returns the remote user IP address. If a signed IP header is present,
	 * its signature is verified and the signed data is returned; otherwise the
	 * REMOTE_USER_IP header is trusted only for requests from a private IP.
	 *
	 * @return the remoteuserIp
	 */

	public String getRemoteUserIPAddress(HttpServletRequest request)
	{
		// When a signed header is present, the unsigned REMOTE_USER_IP header is not read at all.
		String signatureValue= request.getHeader("Z-SIGNED_REMOTE_USER_IP");
		if(signatureValue == null){
			
			String remoteUserIP=request.getHeader("REMOTE_USER_IP");
			String ipAddress= request.getRemoteAddr();
			if(isValid(remoteUserIP) && isPrivateIP(ipAddress)) {
				return remoteUserIP;
			}
			else {
				return ipAddress;
			}

		}
		else{
			// The cast makes a request that is not a SecurityRequestWrapper fail here with
			// ClassCastException.
			String signatureData= SecurityUtil.verifySignatureAndGetData(signatureValue,(SecurityRequestWrapper) request);
			if(!isValid(signatureData)){
				throw new IAMSecurityException("Signature verification failed",request.getRequestURI(),request.getRemoteAddr(),request.getHeader("Referer"));
			}
			else {
				return signatureData;
			}
		}
	}
	
	/**
	 * A null address or any lookup failure counts as not private, so REMOTE_USER_IP is then
	 * ignored.
	 */
	private static boolean isPrivateIP(String ipaddress) {
		try {
			if( ipaddress == null ) {
				return false;
			}
			return IPUtil.isPrivateIP(ipaddress);
		} catch(IAMSecurityException ex) {
			LOGGER.log( Level.WARNING, "Unknown host :: {0}, Expection - {1}",
					new Object[]{ipaddress,ex});
			return false;
		}
		catch (Exception ex) {
			LOGGER.log( Level.WARNING, null, ex );
			return false;
		}
	}
	
	private static boolean isValid(Object value) {
		// The text null in any case, such as "NULL", counts as missing, like null and the empty
		// string.
		return (value!=null && !value.toString().equalsIgnoreCase("null") && !value.equals(""));
	}
}
