/*
 * Parses and rebuilds Authorization header values: init splits a header into a Scheme and
 * credential fields, the fluent setters fill or change them, and toString writes them back in
 * header form. Several setters move the scheme away from none only when it is still none, so the
 * first credential set decides it. Static fields hold the header prefix and the default cookie
 * settings shared by every instance. Two ThreadLocals carry the current thread's header and remote
 * request until clearThreadLocals resets them.
 */
package com.zoho.resource;

import com.zoho.resource.util.RESTUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthHeader
{
	private static final Logger LOGGER = Logger.getLogger(AuthHeader.class.getName());
	/**
	 * Each thread sees only its own values here; nothing is shared across request threads.
	 */
	private static final ThreadLocal<AuthHeader> CURRENT_AUTH_HEADER = new ThreadLocal<>();
	private static final ThreadLocal<RemoteRequest> REMOTE_REQUEST = new ThreadLocal<RemoteRequest>();
	/**
	 * Static and changed by setAuthPrefix, so a new prefix affects parsing and toString for every
	 * instance.
	 */
	private static String authHeaderPrefix = "Zoho-";
	private static String clientAuthHeaderPrefix = "C-";
	private static String basicAuthHeader = "Basic";
	private static String oauthBearerAuthHeader = "Bearer";
	private static String systemAuthHeaderPrefix = "SystemAuth";

	public static final String AUTHORIZATION_HEADER = "Authorization";
	public static final String Z_AUTHORIZATION_HEADER = "Z-Authorization";
	public static final String SYSTEM_AUTHORIZATION = "ZS-SystemAuthorization";

	public static final String DEFAULT_COOKIE_NAME = "_iamadt";

	public static final String EMPTY = String.valueOf("");
	public static final String TOKEN_SEPARATOR = ".";
	public static final String TOKEN_SEPARATOR_ESC = "\\.";
	/**
	 * Stays zoho unless init sees a Bearer word or setOAuthtoken sees a jwt-prefixed token.
	 */
	public OAuthBearerType bearerType = OAuthBearerType.zoho;

	/**
	 * A null token gives null. The second argument is stored as the domain, not as a header
	 * prefix, and setAuthtoken also fills zaid and zuid from a dotted token.
	 */
	public static AuthHeader getInstance(String authToken, String authHeaderPrefix)
	{
		if(authToken == null)
		{
			return null;
		}
		AuthHeader authHeader = new AuthHeader();
		authHeader.setAuthtoken(authToken, authHeaderPrefix);
		return authHeader;
	}

	/**
	 * Sets the fields directly, so unlike the other factory it neither sets zaid or zuid from the
	 * token nor changes the bearer type.
	 */
	public static AuthHeader getInstance(String authToken, Scheme scheme, String authHeaderPrefix)
	{
		if(authToken == null)
		{
			return null;
		}
		AuthHeader authHeader = new AuthHeader();
		authHeader.authtoken = authToken;
		authHeader.scheme = scheme;
		authHeader.domain = authHeaderPrefix;
		return authHeader;
	}

	public static String getAuthHeaderPrefix()
	{
		return authHeaderPrefix;
	}

	public boolean isEmpty()
	{
		return this.getScheme().equals(Scheme.none);
	}

	public static enum Scheme
	{
		none,
		zuid,
		username,
		openid,
		authtoken,
		authsecret,
		captcha,
		partner,
		exchange,
		acpsecret,
		oauthtoken,
		ticket,
		temptoken,
		saml,
		basic,
		iscticket,
		zapikey,
		enczapikey,
		mailclient;
	}

	public static enum OAuthBearerType{
		bearer, zoho,jwt
	}
	/**
	 * Fallbacks used by getCookieName and getCookieDomain when an instance has no cookie details
	 * of its own.
	 */
	private static String defaultCurrentCookieName = DEFAULT_COOKIE_NAME;
	private static String defaultCurrentCookieDomain = EMPTY;

	public static void initCookieDomain(String cookieName, String cookieDomain)
	{
		defaultCurrentCookieName = cookieName;
		defaultCurrentCookieDomain = cookieDomain;
	}

	private String currentCookieName = null;
	private String currentCookieDomain = null;
	/**
	 * Package-private so code in this package can read or set it directly.
	 */
	Scheme scheme = Scheme.none;
	private String zuid = null;
	private String zaid = null;
	private String username = null;
	private String samlEmail = null;
	private String password = null;
	private String secret = null;
	private String authtoken = null;
	private String captcha = null;
	private String captchaDigest = null;
	private String openid = null;
	private String domain = null;

	public static final String CLIENT_COOKIE_SUFFIX = "_client_";
	public static final String CLIENT_NATIIVE_COOKIE_NAME = "clientnativeauthtoken";

	public static final String OAUTH_JWT_PREFIX = "jwt_";

	public AuthHeader()
	{
	}

	public AuthHeader(String zaid, String zuid, String authToken)
	{
		this.authtoken = authToken;
		this.scheme = Scheme.authtoken;
		this.zaid = zaid;
		this.zuid = zuid;
	}

	public AuthHeader(String zaid, String zuid, String authToken, Scheme sch)
	{
		this.authtoken = authToken;
		this.scheme = sch;
		this.zaid = zaid;
		this.zuid = zuid;
	}

	public AuthHeader(String authHeaderStr)
	{
		init(authHeaderStr);
	}

	/**
	 * Example: "Basic <Base64 of DOM\alice:pw>" strips to scheme basic, decodes the credential,
	 * drops the part up to the backslash and stores username alice and password pw. A value with
	 * no space gets scheme none and an empty credential.
	 */
	public final void init(String authHeaderStr)
	{
		authHeaderStr = authHeaderStr.trim();
		int schemeIndex = authHeaderStr.indexOf(' ');
		String schemeStr = ((schemeIndex != -1) ? authHeaderStr.substring(0, schemeIndex) : "");
		// A prefixed word such as the prefix followed by authtoken keeps only the name after the
		// prefix, which must then match a Scheme constant.
		if (schemeStr.startsWith(authHeaderPrefix))
		{
			schemeStr = schemeStr.substring(authHeaderPrefix.length());
		}
		else if (schemeStr.startsWith(clientAuthHeaderPrefix))
		{
			schemeStr = schemeStr.substring(clientAuthHeaderPrefix.length());
		}
		else if (schemeStr.equalsIgnoreCase(basicAuthHeader))
		{
			schemeStr = Scheme.basic.name();
		}
		else if(schemeStr.equalsIgnoreCase(oauthBearerAuthHeader)){
			schemeStr =  Scheme.oauthtoken.name();
			this.bearerType = OAuthBearerType.bearer;

		}
		else
		{
			schemeStr = Scheme.none.name();
		}
		// valueOf throws IllegalArgumentException when the name left after a prefix is not a
		// Scheme constant, so init fails on such a header.
		scheme = Scheme.valueOf(schemeStr.toLowerCase());
		String credentialStr = ((schemeIndex != -1) ? authHeaderStr.substring(schemeIndex).trim() : "");

		switch (scheme)
		{
			case basic:
			case zuid:
			case username:
			case mailclient:
				// If decoding fails the raw text is used; without a colon neither user nor
				// password is set.
				String decodedStr = getDecodedString(credentialStr);
				int idxOfColon = decodedStr.indexOf(":");

				if (idxOfColon != -1)
				{
					String type = decodedStr.substring(0, idxOfColon);
					this.password = decodedStr.substring(idxOfColon + 1);
					int idxOfSlash = type.indexOf("\\");
					type = (idxOfSlash != -1) ? type.substring(idxOfSlash + 1) : type;
					if (Scheme.zuid == this.scheme)
					{
						this.zuid = type;
					}
					else
					{
						this.username = type;
					}
				}
				break;

			case partner:
			case exchange:
			case authtoken:
				// domain is still null on a freshly parsed instance, so setAuthtoken stores null
				// here.
				this.setAuthtoken(credentialStr, domain);
				break;

			case oauthtoken:
				this.setOAuthtoken(credentialStr);
				break;

			case ticket:
			case temptoken:
				this.setTicket(credentialStr, this.scheme);
				break;

			case captcha:
				// Only the first two colon-separated parts are used; fewer than two leave captcha
				// and digest null.
				String[] splStr = credentialStr.split(":");
				if (splStr.length > 1)
				{
					this.captchaDigest = splStr[0];
					this.captcha = splStr[1];
				}
				break;

			case authsecret:
				this.setAuthSecret(credentialStr);
				break;

			case acpsecret:
				this.secret = credentialStr;
				break;

			case openid:
				this.openid = credentialStr;
				break;

			case iscticket:
			default:
				// Reached for none as well, so an unrecognised scheme word still keeps its
				// credential text as the token.
				this.setTokenDetails(credentialStr);
				break;
		}
	}

	/**
	 * Returns the input unchanged on decoding errors, logging only at FINE level.
	 */
	private String getDecodedString(String str)
	{
		if (str != null)
		{
			try
			{
				return new String(CodecUtil.BASE64_DECODE(str), "UTF-8");
			}
			catch (Exception ex)
			{
				LOGGER.log(Level.FINE, "AuthHeader password base 64 decode failed :: {0}", ex);
			}
		}
		return str;
	}

	private String getEncodedString(String str)
	{
		if (str != null)
		{
			try
			{
				return CodecUtil.BASE64_ENCODE(str.getBytes("UTF-8"), true);
			}
			catch (Exception ex)
			{
				LOGGER.log(Level.FINE, "AuthHeader password base 64 encode failed :: {0}", ex);
			}
		}
		return str;
	}

	@Override
	public String toString()
	{
		// Basic is written with no prefix; every other scheme is written as the prefix, the enum
		// name, a space and the credential.
		String schemeName = scheme.name();
		String headerPrefix = authHeaderPrefix;
		if (scheme == Scheme.basic)
		{
			schemeName = basicAuthHeader;
			headerPrefix = "";
		}
		StringBuilder sb = new StringBuilder(headerPrefix).append(schemeName).append(" ");
		switch (scheme)
		{
			case basic:
			case zuid:
			case username:
			case mailclient:
				// Example: zuid 42 with password pw is written as the Base64 of "42:pw"; the other
				// three schemes use username instead.
				String authValue = (Scheme.zuid == scheme ? zuid : username) + ":" + password;
				return sb.append(getEncodedString(authValue)).toString();

			case partner:
			case exchange:
			case authtoken:
			case oauthtoken:
			case ticket:
			case temptoken:
			case zapikey:
				return sb.append(authtoken).toString();

			case captcha:
				return sb.append(captchaDigest).append(':').append(captcha).toString();

			case authsecret:
			case acpsecret:
				return sb.append(secret).toString();

			// Schemes with no case here, such as none, openid and saml, serialise to an
			// empty string, so two such headers compare as equal in isEquals.
			default:
				return EMPTY;
		}
	}

	/**
	 * Null or blank values are ignored; a missing trailing dash is added, so "X" becomes "X-".
	 */
	public static void setAuthPrefix(String authPrefixVal)
	{
		if (authPrefixVal != null && !authPrefixVal.trim().isEmpty())
		{
			authHeaderPrefix = (authPrefixVal.endsWith("-") ? authPrefixVal : (authPrefixVal + "-"));
		}
	}

	public AuthHeader setUsername(String username)
	{
		this.scheme = (this.scheme.equals(Scheme.none) ? Scheme.username : this.scheme);
		this.username = username;
		return this;
	}

	public String getUsername()
	{
		return this.username;
	}

	/**
	 * Together with setZuid, moves the scheme from none to zuid once both zuid and password are
	 * set, whichever is called last.
	 */
	public AuthHeader setPassword(String password)
	{
		if (this.zuid != null)
		{
			this.scheme = (this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme);
		}
		this.password = password;
		return this;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getAcpSecret()
	{
		return this.secret;
	}

	public AuthHeader setAcpSecret(String acpSecretVal)
	{
		this.secret = acpSecretVal;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.acpsecret : this.scheme;
		return this;
	}

	/**
	 * The token must not be null; a jwt-prefixed token sets bearerType jwt, otherwise the bearer
	 * type stays as it was.
	 */
	public AuthHeader setOAuthtoken(String authtoken)
	{
		this.authtoken = authtoken;
		this.scheme = Scheme.oauthtoken;
		if(authtoken.startsWith(OAUTH_JWT_PREFIX)) {
			this.bearerType = OAuthBearerType.jwt;
		}
		return this;
	}

	public AuthHeader setTokenDetails(String authtoken)
	{
		this.authtoken = authtoken;
		return this;
	}

	public AuthHeader setTicket(String authtoken, Scheme scheme)
	{
		this.authtoken = authtoken;
		this.scheme = scheme;
		return this;
	}

	/**
	 * Tokens starting with the system prefix keep the current scheme. Example: "a.b.c" splits into
	 * three parts and sets zaid a and zuid b, while "a.b" has only two and leaves both unchanged.
	 */
	public AuthHeader setAuthtoken(String authtoken, String domain)
	{
		this.authtoken = authtoken;
		if (authtoken != null && !authtoken.startsWith(systemAuthHeaderPrefix))
		{
			this.scheme = Scheme.authtoken;
		}
		if (authtoken != null)
		{
			final String[] variables = authtoken.split(TOKEN_SEPARATOR_ESC);
			if (variables.length > 2)
			{
				this.zaid = variables[0];
				this.zuid = variables[1];
			}
		}
		this.domain = domain;
		return this;
	}

	/**
	 * Null arguments are skipped, so a cookie name or domain once set cannot be reset to the
	 * static default here.
	 */
	public AuthHeader setCookieDetails(String cookieName, String cookieDomain)
	{
		if (cookieName != null)
		{
			this.currentCookieName = cookieName;
		}
		if (cookieDomain != null)
		{
			this.currentCookieDomain = cookieDomain;
		}
		return this;
	}

	public String getCookieName()
	{
		return (this.currentCookieName != null ? this.currentCookieName : defaultCurrentCookieName);
	}

	public String getCookieDomain()
	{
		return (this.currentCookieDomain != null ? this.currentCookieDomain : defaultCurrentCookieDomain);
	}

	public String getZaid()
	{
		return zaid;
	}

	public AuthHeader setZuid(String zuid)
	{
		if (this.password != null)
		{
			this.scheme = (this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme);
		}
		this.zuid = zuid;
		return this;
	}

	public AuthHeader setZaid(String zaid)
	{
		this.zaid = zaid;
		return this;
	}

	public AuthHeader setUserIdentifierInfo(String zaid, String zuid)
	{
		this.setZaid(zaid);
		this.setZuid(zuid);
		return this;
	}

	public String getZuid()
	{
		return this.zuid;
	}

	public String getAuthtoken()
	{
		return authtoken;
	}

	public AuthHeader setCaptcha(String captcha)
	{
		this.captcha = captcha;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
		return this;
	}

	public String getCaptcha()
	{
		return this.captcha;
	}

	public AuthHeader setCaptchaDigest(String digest)
	{
		this.captchaDigest = digest;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
		return this;
	}

	public String getCaptchaDigest()
	{
		return this.captchaDigest;
	}

	public AuthHeader setOpenid(String openid)
	{
		this.openid = openid;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.openid : this.scheme;
		return this;
	}

	public String getOpenid()
	{
		return this.openid;
	}

	public AuthHeader setScheme(Scheme s)
	{
		scheme = s;
		return this;
	}

	public Scheme getScheme()
	{
		return this.scheme;
	}

	/**
	 * With more than two dot-separated parts, the first becomes zaid and the second is
	 * Base16-decoded into domain.
	 */
	public AuthHeader setAuthSecret(String authsecret)
	{
		this.secret = authsecret;
		String[] splStr = authsecret.split(TOKEN_SEPARATOR_ESC);
		if (splStr.length > 2)
		{
			this.zaid = splStr[0];
			this.domain = new String(CodecUtil.BASE16_DECODE(splStr[1]));
		}
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.authsecret : this.scheme;
		return this;
	}

	public String getAuthSecret()
	{
		return this.secret;
	}

	public String getDomain()
	{
		return this.domain;
	}

	/**
	 * Covers only the zuid, username and basic schemes, although init parses mailclient the same
	 * way.
	 */
	public boolean isPasswordScheme()
	{
		return (this.scheme == Scheme.zuid || this.scheme == Scheme.username || this.scheme == Scheme.basic);
	}

	/**
	 * Compares the serialised headers with case, which includes the Base64 credential text.
	 */
	public boolean isEquals(AuthHeader authHeader)
	{
		// A null argument gives false; headers whose schemes toString writes as empty compare as
		// equal.
		return authHeader != null && this.toString().equals(authHeader.toString());
	}

	public static AuthHeader getCurrentAuthHeader()
	{
		return CURRENT_AUTH_HEADER.get();
	}

	public static void setCurrentAuthHeader(AuthHeader authHeader)
	{
		CURRENT_AUTH_HEADER.set(authHeader);
	}

	public void setSAMLEmail(String email)
	{
		this.scheme = Scheme.saml;
		this.samlEmail = email;
	}

	public String getSAMLEmail()
	{
		return this.samlEmail;
	}

	/**
	 * Matching here is case-sensitive, while init accepts the Basic and Bearer words in any case.
	 */
	public static boolean isStartsWithAuthHeaderPrefix(String headerValue)
	{
		return RESTUtil.isValid(headerValue) && (headerValue.startsWith(AuthHeader.getAuthHeaderPrefix()) || headerValue.startsWith(AuthHeader.clientAuthHeaderPrefix)|| headerValue.startsWith(AuthHeader.basicAuthHeader) || headerValue.startsWith(AuthHeader.oauthBearerAuthHeader));
	}

	public static void setRemoteRequest(RemoteRequest remoteRequest)
	{
		REMOTE_REQUEST.set(remoteRequest);
	}

	public static RemoteRequest getRemoteRequest()
	{
		return REMOTE_REQUEST.get();
	}

	/**
	 * Sets both values to null rather than removing them from the thread.
	 */
	public static void clearThreadLocals()
	{
		setCurrentAuthHeader(null);
		setRemoteRequest(null);
	}

	/**
	 * Null for every scheme other than oauthtoken, whatever bearerType holds.
	 */
	public OAuthBearerType getOAuthBearerType(){
		if(this.scheme == Scheme.oauthtoken){
			return bearerType;
		}
		return null;
	}
}
