/* Stand-in for the outside security library (not served by any registry): the request bound to the
 * current thread, signing of service-to-service calls, XSS detection and safe XML/key factories,
 * written from its callers. */
package com.adventnet.iam.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class SecurityUtil {

	/** System property holding the secret shared by the services that sign and verify calls. */
	public static final String SIGNING_SECRET_PROPERTY = "security.signing.secret";

	/** A signature older (or further in the future) than this is refused. */
	static final long MAX_SIGNATURE_AGE_MILLIS = 5 * 60 * 1000L;

	private static final String MAC_ALGORITHM = "HmacSHA256";

	private static final ThreadLocal<HttpServletRequest> CURRENT_REQUEST = new ThreadLocal<>();

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Pattern XSS_PATTERN = Pattern.compile(
			"<[a-z/!?]|javascript\\s*:|vbscript\\s*:|\\bon[a-z]+\\s*=|expression\\s*\\(",
			Pattern.CASE_INSENSITIVE);

	private SecurityUtil() {
	}

	/** Host side: binds the request being served to the current thread; null unbinds it. */
	public static void setCurrentRequest(HttpServletRequest request) {
		if (request == null) {
			CURRENT_REQUEST.remove();
		} else {
			CURRENT_REQUEST.set(request);
		}
	}

	/** The request bound to the current thread, or null outside a request. */
	public static HttpServletRequest getCurrentRequest() {
		return CURRENT_REQUEST.get();
	}

	/** The web app of the current request: its context path without the leading slash, lower case; null outside a request. */
	public static String getCurrentWebApp() {
		return getWebApp(CURRENT_REQUEST.get());
	}

	static String getWebApp(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		String path = request.getContextPath();
		if (path == null) {
			return "";
		}
		return (path.startsWith("/") ? path.substring(1) : path).toLowerCase();
	}

	/** True when the value holds markup or script that a browser could run. */
	public static boolean detectXSS(String value) {
		return value != null && XSS_PATTERN.matcher(value).find();
	}

	/** A DocumentBuilder that refuses DOCTYPEs, so no external entity or DTD is ever read. */
	public static DocumentBuilder getDocumentBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	public static KeyFactory getKeyFactory() throws Exception {
		return KeyFactory.getInstance("RSA");
	}

	/** Signs a service-to-service call on behalf of the current web app (see {@link #sign(String)}). */
	public static String sign() throws Exception {
		String webApp = getCurrentWebApp();
		return sign(webApp == null ? "" : webApp);
	}

	/**
	 * Signs data with the shared secret. The signature is
	 * {@code base64url(data) "." timestamp-millis "." nonce-hex "." base64url(HMAC-SHA256 of the first three parts)}.
	 * @throws IllegalStateException when the secret property is not set
	 */
	public static String sign(String data) throws Exception {
		byte[] nonce = new byte[16];
		RANDOM.nextBytes(nonce);
		String payload = Base64.getUrlEncoder().withoutPadding().encodeToString((data == null ? "" : data).getBytes(StandardCharsets.UTF_8))
				+ "." + System.currentTimeMillis() + "." + HexFormat.of().formatHex(nonce);
		return payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(mac(secret(), payload));
	}

	/**
	 * Checks a signature made by {@link #sign(String)}: its MAC under the shared secret and its age.
	 * @return the signed data, or null when the signature is malformed, forged, too old or no secret is set
	 */
	public static String verifySignatureAndGetData(String signature, SecurityRequestWrapper request) {
		try {
			if (signature == null) {
				return null;
			}
			String[] parts = signature.trim().split("\\.", -1);
			if (parts.length != 4) {
				return null;
			}
			String payload = parts[0] + "." + parts[1] + "." + parts[2];
			byte[] expected = mac(secret(), payload);
			if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[3]))) {
				return null;
			}
			long timestamp = Long.parseLong(parts[1]);
			if (Math.abs(System.currentTimeMillis() - timestamp) > MAX_SIGNATURE_AGE_MILLIS) {
				return null;
			}
			return new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] secret() {
		String secret = System.getProperty(SIGNING_SECRET_PROPERTY);
		if (secret == null || secret.isEmpty()) {
			throw new IllegalStateException("System property " + SIGNING_SECRET_PROPERTY + " is not set");
		}
		return secret.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] mac(byte[] key, String payload) throws Exception {
		Mac mac = Mac.getInstance(MAC_ALGORITHM);
		mac.init(new SecretKeySpec(key, MAC_ALGORITHM));
		return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
	}
}
