/*
 * Parses and builds authorization header values of the form prefix plus scheme, a space, then
 * credentials, and keeps the parsed credential fields on each instance. init splits the text at
 * the first space, maps the prefix or the Basic, Bearer or DPoP keywords to a Scheme, and hands
 * the credential string to a scheme-specific setter. toString reverses this. The fluent setters
 * fill fields and move the scheme off none to the scheme they imply. Static state is shared by
 * every instance: the configurable prefix, default cookie name and domain, and two per-thread
 * slots for the current header and remote request, emptied by clearThreadLocals.
 */
package com.zoho.resource;

import com.zoho.resource.util.RESTUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthHeader {
	private static final Logger LOGGER = Logger.getLogger(AuthHeader.class.getName());
	/**
	 * Per-thread slots: a value set here stays on a pooled thread until clearThreadLocals runs or
	 * null is set.
	 */
	private static final ThreadLocal<AuthHeader> CURRENT_AUTH_HEADER = new ThreadLocal<>();
	private static final ThreadLocal<RemoteRequest> REMOTE_REQUEST = new ThreadLocal<>();
	
	/**
	 * Stripped by init and prepended by toString; setAuthPrefix replaces it for all instances and
	 * threads at once.
	 */
	private static String authHeaderPrefix = "Zoho-";
	private static String clientAuthHeaderPrefix = "C-";
	private static String ciamAuthHeaderPrefix = "CIAM-";
	private static String basicAuthHeader = "Basic";
	private static String oauthBearerAuthHeader = "Bearer";
	public static final String SYSTEM_AUTH_HEADER_PREFIX = "SystemAuth";
	public static final String AUTHORIZATION_HEADER = "Authorization";
	public static final String Z_AUTHORIZATION_HEADER = "Z-Authorization";
	public static final String DPOP_HEADER = "DPoP";
	public static final String SYSTEM_AUTHORIZATION = "ZS-SystemAuthorization";
	public static final String SDK_AUTHORIZATION = "ZSDK-Authorization";
	public static final String DEFAULT_COOKIE_NAME = "_iamadt";
	public static final String EMPTY = String.valueOf("");
	public static final String TOKEN_SEPARATOR = ".";
	/**
	 * Regex form for String.split, where a bare "." would match any character.
	 */
	public static final String TOKEN_SEPARATOR_ESC =  "\\.";
	
	/**
	 * A null token yields null, not an empty header; otherwise setAuthtoken may derive zaid and
	 * zuid from the token.
	 */
	public static AuthHeader getInstance(String token, String domain) {
		
		if (token == null) {
			return null;
		}
		
		AuthHeader authHeader = new AuthHeader();
		authHeader.setAuthtoken(token,domain);
		
		return authHeader;
	}
	/**
	 * Unlike the two-argument form, the token is stored as given and not split, so zaid and zuid
	 * stay null.
	 */
	public static AuthHeader getInstance(String token, Scheme scheme, String domain) {
		
		if (token == null) {
			return null;
		}
		
		AuthHeader authHeader = new AuthHeader();
		authHeader.authtoken = token;
		authHeader.scheme = scheme;
		authHeader.domain = domain;
		
		return authHeader;
	}
	public static String getAuthHeaderPrefix() {
		return authHeaderPrefix;
	}
	
	public boolean isEmpty()	{
		// Goes through getScheme, so a dpop header counts as not empty.
		return this.getScheme().equals(Scheme.none);
	}
	
	public static enum Scheme {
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
		mailclient,
		scheduler,
		ldap,
		dpop;
	}
	
	public static enum OAuthBearerType{
		bearer,
		zoho,
		jwt;	
	}
	
	/**
	 * Changed only when init sees a Bearer keyword or setOAuthtoken sees the jwt_ prefix; read
	 * through getOAuthBearerType.
	 */
	public OAuthBearerType bearerType = OAuthBearerType.zoho;
	
	public static final String CLIENT_COOKIE_SUFFIX = "_client_";
	public static final String CLIENT_NATIIVE_COOKIE_NAME = "clientnativeauthtoken";
	public static final String OAUTH_JWT_PREFIX = "jwt_";
	public static final String SCHEDULER_TOKEN_PREFIX = "sch_";
	public static final String API_TICKET_PREFIX = "api_";
	/**
	 * Process-wide fallbacks for getCookieName and getCookieDomain when an instance has no
	 * override; initCookieDomain replaces both and accepts null.
	 */
	private static String defaultCurrentCookieName = DEFAULT_COOKIE_NAME;
	private static String defaultCurrentCookieDomain = EMPTY;
	public static void initCookieDomain(final String cookieName, final String cookieDomain) {
		defaultCurrentCookieName = cookieName;
		defaultCurrentCookieDomain = cookieDomain;
	}
	
 	private String currentCookieName = null,			// cookie name for the current transaction
 				   currentCookieDomain = null;		// cookie domain for the current transaction
 	
	AuthHeader.Scheme scheme = AuthHeader.Scheme.none;
	private String zuid = null,                     // Zoho unique id
				   zaid = null,                    // Zoho account id
				   username = null, 				// username
				   samlEmail = null,				// SAML email
				   password = null, 				// password
				   secret = null, 				  	// ACP secret or auth secret
				   authtoken = null,				// authtoken
				   captcha = null,                 // captcha value
				   captchaDigest = null,            // digest received for captcha
				   openid = null,					// OpenID
				   domain = null;					// Domain of the account, taken from tokens or the auth secret

	public AuthHeader() {}
	
	public AuthHeader(String zaid, String zuid, String authToken) {
		this.authtoken = authToken;
		this.scheme = Scheme.authtoken;
		this.zaid = zaid;
		this.zuid = zuid;
	}
	public AuthHeader(String zaid, String zuid, String authToken, Scheme sch) {
		this.authtoken = authToken;
		this.scheme = sch;
		this.zaid = zaid;
		this.zuid = zuid;
	}
	public AuthHeader(String authHeaderStr) {
	    init(authHeaderStr);
	}
	/**
	 * Worked example: "<prefix>authtoken 11.22.xyz" gives scheme authtoken and, through
	 * setAuthtoken, zaid 11 and zuid 22; "Bearer jwt_x" gives oauthtoken with bearerType first
	 * bearer, then jwt. Input without a space yields scheme none with an empty credential. A null
	 * argument throws NullPointerException at trim.
	 */
	public final void init(String authHeaderStr) {
	    authHeaderStr = authHeaderStr.trim();
            int spaceIndex = authHeaderStr.indexOf(' ');
            String schemeStr = spaceIndex != -1 ? authHeaderStr.substring(0, spaceIndex) : "";
            // The configured prefix is tested first and all prefixes match case-sensitively, while
            // the Basic, Bearer and DPoP keywords are compared ignoring case.
            if (schemeStr.startsWith(AuthHeader.authHeaderPrefix)) {
                schemeStr = schemeStr.substring(AuthHeader.authHeaderPrefix.length());
            }
            else if (schemeStr.startsWith(AuthHeader.clientAuthHeaderPrefix)) {
                schemeStr = schemeStr.substring(AuthHeader.clientAuthHeaderPrefix.length());
            } 
            else if (schemeStr.startsWith(AuthHeader.ciamAuthHeaderPrefix)) {
                schemeStr = schemeStr.substring(AuthHeader.ciamAuthHeaderPrefix.length());
            } 
            else if (schemeStr.equalsIgnoreCase(AuthHeader.basicAuthHeader)) {
                schemeStr = Scheme.basic.name();
            } 
            else if (schemeStr.equalsIgnoreCase(AuthHeader.oauthBearerAuthHeader)) {
                schemeStr = Scheme.oauthtoken.name();
                bearerType = OAuthBearerType.bearer;
            }  
            else if (schemeStr.equalsIgnoreCase(DPOP_HEADER)) {
                schemeStr = Scheme.dpop.name();
            }
            else
                schemeStr = Scheme.none.name();
            
            // Lower-casing lets a mixed-case scheme name match; a stripped name that is no Scheme
            // constant makes valueOf throw IllegalArgumentException.
            this.scheme = Scheme.valueOf(schemeStr.toLowerCase());
            String credentialStr = spaceIndex != -1 ? authHeaderStr.substring(spaceIndex).trim() : "";
            int idxOfColon;
            String decodedStr;
    
            switch(this.scheme) {
                case basic:
                case zuid:
                case username:
                case mailclient:
                    // The decoded text splits at its first colon, so a password may itself contain
                    // colons; with no colon, neither user nor password is set.
                    decodedStr = this.getDecodedString(credentialStr);
                    idxOfColon = decodedStr.indexOf(":");
                    if (idxOfColon != -1) {
                        String type = decodedStr.substring(0, idxOfColon);
                        this.password = decodedStr.substring(idxOfColon + 1);
                        // Drops everything up to the first backslash of the user part, so
                        // "corp\alice:pw" yields user alice and password pw.
                        idxOfColon = type.indexOf("\\");
                        type = (idxOfColon != -1) ? type.substring(idxOfColon + 1) : type;
                        if (AuthHeader.Scheme.zuid == this.scheme) {
                            this.zuid = type;
                        } 
                        else {
                            this.username = type;
                        }
                    }
                break;
                case partner:
                case exchange:
                case authtoken:
                    // Passes the domain this instance already holds, so a reused instance keeps
                    // its domain and a fresh one stays null.
                    this.setAuthtoken(credentialStr,this.domain);
                    break;
                case dpop:
                case oauthtoken:
                	this.setOAuthtoken(credentialStr);
                	break;
                case ticket:
                case temptoken:
                    this.setTicket(credentialStr,this.scheme);
                    break;
                case captcha:
                    // Splits at every colon: the first piece is the digest, the second the
                    // captcha, later pieces are dropped.
                    String[] splStr = credentialStr.split(":");
                    if (splStr.length > 1) {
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
                case ldap:
                    this.authtoken = credentialStr;
                    // getOAuthBearerType reports the default bearer type for ldap regardless of
                    // this field.
                    this.bearerType = OAuthBearerType.zoho;
                    break;
                default:
                    // Reached by none, saml, iscticket, zapikey, enczapikey and scheduler: only
                    // the token is stored and the scheme is left as parsed.
                    this.setTokenDetails(credentialStr);
                    break;
            }
	}
	
	/**
	 * On any exception the failure is logged at FINE and the input is returned unchanged, so the
	 * caller then searches undecoded text for the colon.
	 */
	private String getDecodedString(String value) {
        try {
            if(value!=null) {
                value = new String(CodecUtil.BASE64_DECODE(value),"UTF-8");
            }
        } 
        catch (Exception ex) {
            LOGGER.log(Level.FINE, "AuthHeader password base 64 decode failed :: {0}", ex);
        }
        return value;
    }

    private String getEncodedString(String value) {
        try {
            if(value!=null) {
                value = CodecUtil.BASE64_ENCODE(value.getBytes("UTF-8"), true);
            }
        } 
        catch (Exception ex) {
            LOGGER.log(Level.FINE, "AuthHeader password base 64 encode failed :: {0}", ex);
        }
        return value;
    }
	
	@Override
	public String toString() {
        // Reads the scheme field rather than getScheme, so a dpop header serializes under its own
        // name and init parses it back to dpop.
        String schemeName = scheme.name();
        String headerPrefix = AuthHeader.authHeaderPrefix;
        if (scheme == Scheme.basic) {
            schemeName = AuthHeader.basicAuthHeader;
            headerPrefix = "";
        }
        // Example: username alice, password pw gives the prefix, "username ", then the encoded
        // "alice:pw"; basic instead starts with "Basic " and no prefix.
        StringBuilder sb = new StringBuilder(headerPrefix).append(schemeName).append(" ");
        String authValue;
        switch(scheme) {
            case basic:
            case zuid:
            case username:
            case mailclient:
                // Every scheme here except zuid writes the username, so a zuid stored on a basic
                // header is not emitted.
                authValue = (Scheme.zuid == scheme ? zuid : username) + ":" + password;
                return  sb.append(getEncodedString(authValue)).toString();
            case oauthtoken:
            case ticket:
            case temptoken:
            case zapikey:
            case scheduler:
            case authtoken:
            case partner:
            case exchange:
            case ldap:
            case dpop:    
                return sb.append(authtoken).toString();
            case captcha:
                return sb.append(captchaDigest).append(':').append(captcha).toString();
            case acpsecret:
            case authsecret:
                return sb.append(secret).toString();
        }
        // Reached by none, openid, saml, iscticket and enczapikey, which have no serialized form.
        return EMPTY;
    }
	/**
	 * Null or blank values are ignored and a hyphen is appended when missing, so "Acme" becomes
	 * "Acme-"; parsing, serialization and isStartsWithAuthHeaderPrefix all see the change.
	 */
	public static void setAuthPrefix(String authPrefixVal) {
		if (authPrefixVal != null && !authPrefixVal.trim().isEmpty()) {
			AuthHeader.authHeaderPrefix = authPrefixVal.endsWith("-") ? authPrefixVal : authPrefixVal + "-";
		}
	}
	
    public AuthHeader setUsername(String newUsername) {
		// Like the other setters, this promotes the scheme only from none and leaves any scheme
		// already chosen.
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.username : this.scheme;
		this.username = newUsername;
		return this;
	}
	
    public String getUsername() {
		return this.username;
	}

    public AuthHeader setPassword(String newPassword) {
		// Promotes to zuid only when a zuid is already set; setZuid checks the password the same
		// way, so either call order ends in scheme zuid.
		this.scheme = (this.zuid != null) ? ( this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme ) : this.scheme;
		this.password = newPassword;
		return this;
	}
	
    public String getPassword() {
		return this.password;
	}

    public String getAcpSecret() {
		return this.secret;
	}

    public AuthHeader setAcpSecret(String acpSecretVal) {
		this.secret = acpSecretVal;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.acpsecret : this.scheme;
		return this;
	}

    public AuthHeader setOAuthtoken(String newAuthtoken) {
    	
    this.authtoken = newAuthtoken;
    // A dpop header keeps its scheme; getScheme reports it as oauthtoken anyway.
    this.scheme = this.scheme == Scheme.dpop ? this.scheme : Scheme.oauthtoken;
    // A token without the jwt_ prefix leaves bearerType as it was.
    if(authtoken.startsWith(OAUTH_JWT_PREFIX)) 
        this.bearerType = OAuthBearerType.jwt;
    return this;
    }
    
    /**
     * Stores the token without touching the scheme.
     */
    public AuthHeader setTokenDetails(String newAuthtoken) {
        this.authtoken = newAuthtoken;
        return this;
    }
    
    public AuthHeader setTicket(String newAuthtoken,AuthHeader.Scheme scheme) {
        this.authtoken = newAuthtoken;
        this.scheme = scheme;
        return this;
    }
    
	public AuthHeader setAuthtoken(String newAuthtoken,String domain) {
		this.authtoken = newAuthtoken;
		// A null token or one starting with SystemAuth keeps the current scheme. "11.22.abc"
		// splits into three parts, setting zaid 11 and zuid 22; "11.abc" has two and leaves both
		// ids as they were. The domain is overwritten in every case, null included.
		this.scheme = this.authtoken == null || this.authtoken.startsWith(SYSTEM_AUTH_HEADER_PREFIX) ? this.scheme : Scheme.authtoken;
		String[] variables = this.authtoken == null ? new String[0] : this.authtoken.split(TOKEN_SEPARATOR_ESC);
        if(variables.length > 2)	{
            this.zaid = variables[0];
            this.zuid = variables[1];
        }
        this.domain = domain;
		return this;
	}
	
	/**
	 * used to set the cookiename of current transaction. If transaction cookie name is same as default, need not call this method.
	 * Otherwise, need to call this method
	 * @param cookieName cookie name for this transaction, ignored if null
	 * @param cookieDomain cookie domain for this transaction, ignored if null
	 * @return this header
	 */
	public AuthHeader setCookieDetails(String cookieName, String cookieDomain) {
		if (cookieName != null) {
			this.currentCookieName = cookieName;
		}
		if (cookieDomain != null) {
			this.currentCookieDomain = cookieDomain;
		}
		return this;
	}
	
	public String getCookieName() {
		return this.currentCookieName != null ? this.currentCookieName : defaultCurrentCookieName;
	}
	
	public String getCookieDomain() {
		return this.currentCookieDomain != null ? this.currentCookieDomain : defaultCurrentCookieDomain;
	}
	
	public String getZaid() {
		return this.zaid;
	}

	public AuthHeader setZuid(final String zuid) {
		// Mirrors setPassword: scheme becomes zuid only when a password is already present and the
		// scheme is still none.
		this.scheme = this.password != null ? ( this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme ) : this.scheme;
		this.zuid = zuid;
		return this;
	}
	
	public AuthHeader setZaid(final String zaid) {
		this.zaid = zaid;
		return this;
	}
	
	public AuthHeader setUserIdentifierInfo(final String zaid, final String zuid) {
		// setZaid runs first; setZuid may then promote the scheme to zuid if a password is set.
		setZaid(zaid);
		setZuid(zuid);
		return this;
	}

	public String getZuid() {
		return this.zuid;
	}
	
	public String getAuthtoken() {
		return this.authtoken;
	}
	
	public AuthHeader setCaptcha(String newCaptcha)	{
		this.captcha = newCaptcha;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
		return this;
	}
	
	public String getCaptcha()	{
		return this.captcha;
	}
	
	public AuthHeader setCaptchaDigest(String digest)	{
		this.captchaDigest = digest;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
		return this;
	}
	
	public String getCaptchaDigest()	{
		return this.captchaDigest;
	}

	public AuthHeader setOpenid(String newOpenid)	{
		this.openid = newOpenid;
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.openid : this.scheme;
		return this;
	}
	
	public String getOpenid()	{
		return this.openid;
	}
	
	public AuthHeader setScheme(AuthHeader.Scheme newScheme)	{
		// No promotion rule here: any scheme, including none, replaces the current one.
		this.scheme = newScheme;
		return this;
	}
	
	public AuthHeader.Scheme getScheme()	{
		// Reports dpop as oauthtoken so callers treat both alike; isDpop is the way to tell them
		// apart.
		return this.scheme == Scheme.dpop ? Scheme.oauthtoken : this.scheme;
	}
	
	public boolean isDpop() {
		return this.scheme == Scheme.dpop;
	}
	
	public AuthHeader setAuthSecret(String authsecret)	{
		this.secret = authsecret;
		// With at least three dot-separated parts, the first becomes zaid and the second is
		// decoded by CodecUtil.BASE16_DECODE into the domain, its bytes read with the platform
		// default charset.
		String[] splStr = authsecret.split(TOKEN_SEPARATOR_ESC);
        if(splStr.length > 2) {
            this.zaid = splStr[0];
            this.domain = new String(CodecUtil.BASE16_DECODE(splStr[1]));
        }
		this.scheme = this.scheme.equals(Scheme.none) ? Scheme.authsecret : this.scheme;
		return this;
	}
	
	public String getAuthSecret()	{
		return this.secret;
	}
	
	public String getDomain()	{
		return this.domain;
	}

	public boolean isPasswordScheme()	{
		// mailclient is left out even though init and toString handle it the same way as these
		// three.
		return (this.scheme == Scheme.zuid || this.scheme == Scheme.username || this.scheme == AuthHeader.Scheme.basic);
	}
	
	public boolean isEquals(final AuthHeader authHeader) {
		// Compares the serialized forms with case. Two headers whose schemes serialize to the
		// empty string compare equal.
		return (authHeader != null && this.toString().equals(authHeader.toString()));
	}
	
	public static AuthHeader getCurrentAuthHeader() {
		return CURRENT_AUTH_HEADER.get();
	}
	
	public static void setCurrentAuthHeader(AuthHeader authHeader) {
		CURRENT_AUTH_HEADER.set(authHeader);
	}
	
	/**
	 * Unlike the other setters, the scheme becomes saml unconditionally; toString then yields
	 * EMPTY.
	 */
	public void setSAMLEmail(final String email) {
		this.scheme = Scheme.saml;
		this.samlEmail = email;
	}
	
	public String getSAMLEmail() {
		return samlEmail;
	}
	
	/**
	 * Matches case-sensitively, unlike init, and reads the current configurable prefix each call.
	 */
	public static boolean isStartsWithAuthHeaderPrefix(String headerValue) {
        return RESTUtil.isValid(headerValue) && ((headerValue.startsWith(AuthHeader.getAuthHeaderPrefix())) 
                        || (headerValue.startsWith(AuthHeader.clientAuthHeaderPrefix)) 
                        || (headerValue.startsWith(AuthHeader.basicAuthHeader)) 
                        || (headerValue.startsWith(AuthHeader.oauthBearerAuthHeader)) 
                        || (headerValue.startsWith(AuthHeader.ciamAuthHeaderPrefix))
                        || (headerValue.startsWith(AuthHeader.DPOP_HEADER)));
    }
	
	public static void setRemoteRequest(RemoteRequest remoteRequest) {
		REMOTE_REQUEST.set(remoteRequest);
	}
	
	public static RemoteRequest getRemoteRequest() {
		return REMOTE_REQUEST.get();
	}
	
	public static void clearThreadLocals() {
		// Empties both slots for the calling thread only.
		AuthHeader.setCurrentAuthHeader(null);
		AuthHeader.setRemoteRequest(null);
	}
	
	public OAuthBearerType getOAuthBearerType() {
	    // Covers both oauthtoken and dpop through getScheme; ldap gets the default type and every
	    // other scheme gets null.
	    if(this.getScheme() == Scheme.oauthtoken) {
	        return this.bearerType;
	    }
	    else if(this.scheme == Scheme.ldap) {
	        return OAuthBearerType.zoho;
	    }
	    return null;
	}
}
