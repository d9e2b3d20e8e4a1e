package com.zoho.resource.example;

import com.adventnet.iam.security.IAMSecurityException;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.SecurityUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zoho.protobuf.Message;
import com.zoho.resource.AuthHeader;
import com.zoho.resource.HTTPTransfererImpl;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceType;
import com.zoho.resource.Transferer;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.TransfererImpl;
import com.zoho.resource.URI;
import com.zoho.resource.internal.AccountsTransactionManager;
import com.zoho.resource.util.RESTConstants.HTTPHeader;
import com.zoho.resource.util.ThreadLocalObjects;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * The receiving side of HTTPTransfererImpl for the module "example" (ExampleHost's {@code serve <port>}):
 * on 127.0.0.1 it refuses a request whose system-auth signature (ZS-SystemAuthorization) the security
 * stand-in does not verify, turns the request's path, query and body into a URI, transfers it locally
 * (writes in a transaction, rolled back on an error response) and answers with the PBRepresentation
 * bytes and its status. Each request is logged to standard error as
 * {@code ACCESS <caller address> <method> <request URI> <status>}, the caller address as
 * HTTPTransfererImpl.getRemoteUserIPAddress reads it.
 */
final class ExampleServer {

	private ExampleServer() {
	}

	/** Serves the module at {@code <returned URL>/example}; port 0 takes a free port. */
	static String start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/" + ExampleHost.MODULE + "/", ExampleServer::serve);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void serve(HttpExchange ex) throws IOException {
		Headers headers = ex.getRequestHeaders();
		String override = headers.getFirst(HTTPHeader.HTTP_METHOD_OVERRIDE.getName());
		Method method = Method.valueOf(override != null ? override : ex.getRequestMethod());
		Map<String, Object> attributes = new HashMap<>();
		SecurityRequestWrapper req = new SecurityRequestWrapper(request(ex, attributes));
		String ip = "-";
		PBRepresentation pbr;
		SecurityUtil.setCurrentRequest(req);
		// Locations name this server as the caller reached it.
		URI.setCurrentRESTServerURL("http://" + headers.getFirst("Host") + "/" + ExampleHost.MODULE);
		try {
			String signature = headers.getFirst(AuthHeader.SYSTEM_AUTHORIZATION);
			if (signature == null || SecurityUtil.verifySignatureAndGetData(signature.replaceFirst("^SystemAuth ", ""), req) == null) {
				throw new IAMSecurityException("Signature verification failed", req.getRequestURI(), req.getRemoteAddr(), null);
			}
			ip = new HTTPTransfererImpl().getRemoteUserIPAddress(req);
			attributes.put("X_USER_IP", ip);
			String path = ex.getRequestURI().getRawPath().substring(ExampleHost.MODULE.length() + 1);
			URI uri = new URI(ExampleHost.MODULE, URI.decodeResourceValues(path), ex.getRequestURI().getRawQuery());
			uri.setRemoteIp(ip).setRemoteRequest(headers.getFirst(HTTPHeader.REMOTE_DATA.getName()));
			for (HTTPHeader h : HTTPHeader.values()) {
				if (headers.containsKey(h.getName())) {
					uri.addHeader(h, headers.getFirst(h.getName()));
				}
			}
			if (headers.containsKey("Authorization")) {
				AuthHeader.setCurrentAuthHeader(new AuthHeader(headers.getFirst("Authorization")));
				uri.setAuthHeaderIfNull();
			}
			byte[] bytes = ex.getRequestBody().readAllBytes();
			Message body = null;
			if (method == Method.POST || method == Method.PUT) {
				body = "true".equals(uri.getHeader(HTTPHeader.CONTENT_ARRAY)) ? PBRepresentation.parseFrom(bytes)
						: ResourceType.getInstance(uri.getResourceType()).getNewBuilder().mergeFrom(bytes).build();
			} else if ("true".equals(uri.getQueryString().getParameter("_hascriteria"))) {
				uri.getQueryString()._setCriteria(new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getString("criteria"), true, ExampleHost.MODULE);
			}
			pbr = transfer(uri, method, body);
		} catch (Exception e) {
			ResourceException rex = e instanceof ResourceException ? (ResourceException) e
					: e instanceof IAMSecurityException ? new ResourceException(ResourceErrorCode.A101, e.getMessage())
					: new ResourceException(ResourceErrorCode.Z101, e);
			PBRepresentation.Builder b = PBRepresentation.newBuilder().setResourceType("").setHttpResponseCode(500);
			rex.updatePBR(b);
			pbr = b.build();
		} finally {
			SecurityUtil.setCurrentRequest(null);
			URI.clearCurrentRESTServerURL();
			AuthHeader.clearThreadLocals();
			ThreadLocalObjects.clearAllThreadLocal();
		}
		int status = pbr.getHttpResponseCode();
		System.err.println("ACCESS " + ip + " " + method + " " + ex.getRequestURI() + " " + status);
		// A 204 reply carries no body; the client takes the resource type from its URI.
		byte[] bytes = status == 204 ? new byte[0] : pbr.toByteArray();
		ex.getResponseHeaders().set("Content-Type", Transferer.PROTOBUF_CONTENT_TYPE);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Transfers locally as ExampleHost.run does: the error response stays on the URI. */
	private static PBRepresentation transfer(URI uri, Method method, Message body) throws Exception {
		if (method.isWritable()) {
			AccountsTransactionManager.beginNewTransaction();
		}
		try {
			new TransfererImpl().transfer(uri, method, body);
		} catch (ResourceException ex) {
			if (uri.getRepresentation() == null) {
				throw ex;
			}
		} finally {
			if (method.isWritable()) {
				if (uri.getRepresentation() != null && uri.getRepresentation().getPBROrBuilder().getHttpResponseCode() < 400) {
					AccountsTransactionManager.commitTransaction();
				} else {
					AccountsTransactionManager.rollbackTransaction();
				}
			}
		}
		return uri.getRepresentation().build();
	}

	/** The exchange as a servlet request, as far as the code reads one. */
	private static HttpServletRequest request(HttpExchange ex, Map<String, Object> attributes) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (proxy, m, a) -> {
			switch (m.getName()) {
				case "getHeader":
					return ex.getRequestHeaders().getFirst((String) a[0]);
				case "getRemoteAddr":
					return ex.getRemoteAddress().getAddress().getHostAddress();
				case "getRequestURI":
					return ex.getRequestURI().getRawPath();
				case "getContextPath":
					return "/" + ExampleHost.MODULE;
				case "getParameter":
					String query = ex.getRequestURI().getRawQuery();
					return query == null ? null : Arrays.stream(query.split("&")).map(p -> p.split("=", 2)).filter(p -> p[0].equals(a[0]))
							.map(p -> p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "").findFirst().orElse(null);
				case "getAttribute":
					return attributes.get(a[0]);
				case "setAttribute":
					attributes.put((String) a[0], a[1]);
					return null;
				default:
					throw new UnsupportedOperationException("HttpServletRequest." + m.getName());
			}
		});
	}
}
