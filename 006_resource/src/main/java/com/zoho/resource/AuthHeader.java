/*
 * Models an authorization header credential: it parses header text into a Scheme plus the fields
 * that scheme uses, and toString renders it back. init strips a recognised prefix, maps the rest
 * of the first word to a Scheme, then passes the credential text to a per-scheme branch or setter
 * that fills authtoken, zaid/zuid, username/password, secret, captcha or openid. Most fluent
 * setters replace only a none scheme, so the order of calls decides which scheme an instance ends
 * with. Static mutable fields hold the header prefix and the default cookie name and domain for
 * all instances. Two ThreadLocals carry the current header and remote request per thread until
 * clearThreadLocals resets them.
 */
package com.zoho.resource;

import com.zoho.resource.util.RESTUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthHeader {

    private static final Logger LOGGER = Logger.getLogger(AuthHeader.class.getName());

    /**
     * A value set in either slot stays visible to later work on the same thread until it is
     * overwritten or clearThreadLocals runs.
     */
    private static final ThreadLocal<AuthHeader> CURRENT_AUTH_HEADER = new ThreadLocal<>();
    private static final ThreadLocal<RemoteRequest> REMOTE_REQUEST    = new ThreadLocal<>();

    /**
     * Returns null rather than an instance when token is null; otherwise setAuthtoken picks the
     * scheme and may split zaid and zuid out of a dotted token.
     */
    public static AuthHeader getInstance(String token, String domain) {
        if(token == null) {
            return null;
        }
        AuthHeader authHeader =  new AuthHeader();
        authHeader.setAuthtoken(token,domain);
        return authHeader;
    }

    /**
     * Unlike the two-argument form, this stores token and scheme exactly as given, without
     * splitting the token or checking the SystemAuth prefix, so zaid and zuid stay null.
     */
    public static AuthHeader getInstance(String token, Scheme scheme, String domain) {
        if(token == null) {
            return null;
        }
        AuthHeader authHeader =  new AuthHeader();
        authHeader.authtoken = token;
        authHeader.domain = domain;
        authHeader.scheme=scheme;
        return authHeader;
    }

    /**
     * Static and replaceable through setAuthPrefix, so a change affects parsing and rendering for
     * every instance on every thread.
     */
    private static String authHeaderPrefix = "Zoho-";
    private static String clientAuthHeaderPrefix = "C-";
    private static String ciamAuthHeaderPrefix = "CIAM-";
    private static String basicAuthHeader = "Basic";
    private static String oauthBearerAuthHeader = "Bearer";
    private static String systemAuthHeaderPrefix = "SystemAuth";

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String Z_AUTHORIZATION_HEADER = "Z-Authorization";
    public static final String SYSTEM_AUTHORIZATION = "ZS-SystemAuthorization";
    public static final String SDK_AUTHORIZATION = "ZSDK-Authorization";
    public static final String DEFAULT_COOKIE_NAME = "_iamadt";
    public static final String EMPTY = String.valueOf("");
    public static final String TOKEN_SEPARATOR = ".";
    public static final String TOKEN_SEPARATOR_ESC = "\\.";
    /**
     * Starts as zoho; init switches it to bearer for a plain Bearer header, and setOAuthtoken
     * switches it to jwt for tokens starting with OAUTH_JWT_PREFIX. It is read only through
     * getOAuthBearerType.
     */
    public OAuthBearerType bearerType = OAuthBearerType.zoho;

    public static final String CLIENT_COOKIE_SUFFIX = "_client_";
    public static final String CLIENT_NATIIVE_COOKIE_NAME = "clientnativeauthtoken";

    public static final String OAUTH_JWT_PREFIX = "jwt_";
    public static final String SCHEDULER_TOKEN_PREFIX = "sch_";

    public static final String API_TICKET_PREFIX = "api_";

    public static String getAuthHeaderPrefix() {
        return authHeaderPrefix;
    }

    /**
     * Also true after parsing a header whose first word matches no known prefix, because init maps
     * that case to none even when credential text follows.
     */
    public boolean isEmpty() {
        return this.getScheme().equals(Scheme.none);
    }

    /**
     * init lowercases the header's scheme word and looks it up by constant name, so renaming a
     * constant changes which header text parses.
     */
    public enum Scheme {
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
        ldap
    }

    public enum OAuthBearerType {
        bearer, zoho, jwt;
    }

    //default cookie name and domain, can be overwritten through initCookieDomain
    private static String defaultCurrentCookieName   = "_iamadt";
    private static String defaultCurrentCookieDomain = "";

    /**
     * Applies to every instance that has no per-instance override from setCookieDetails.
     */
    public static void initCookieDomain(String cookieName, String cookieDomain) {
        defaultCurrentCookieName = cookieName;
        defaultCurrentCookieDomain = cookieDomain;
    }

    private String         currentCookieName     = null;
    private String         currentCookieDomain   = null;

    /**
     * Package-visible and starts as none; the fluent setters test for none to decide whether to
     * adopt their own scheme.
     */
    Scheme scheme   = Scheme.none;
    private String zuid     = null;
    private String zaid     = null;
    private String username = null;
    private String samlEmail = null;
    private String password = null;
    private String secret   = null;
    private String authtoken = null;
    private String captcha   = null;
    private String captchaDigest = null;
    private String openid    = null;
    private String domain    = null;

    public AuthHeader() {

    }

    /**
     * Fixes the scheme to authtoken without parsing the token, so zaid and zuid come only from the
     * arguments.
     */
    public AuthHeader(String zaid, String zuid, String authToken) {
        this.authtoken = authToken;
        this.scheme = Scheme.authtoken;
        this.zaid = zaid;
        this.zuid = zuid;
    }

    public AuthHeader(String zaid, String zuid, String authToken, Scheme schemeVal) {
        this.authtoken = authToken;
        this.scheme = schemeVal;
        this.zaid = zaid;
        this.zuid = zuid;
    }

    public AuthHeader(String authHeaderStr) {
        this.init(authHeaderStr);
    }

    public final void init(String authHeaderStr) {
        authHeaderStr = authHeaderStr.trim();
        // A header with no space has no scheme word and no credentials: both become empty strings
        // and the scheme ends up none.
        int schemeIndex = authHeaderStr.indexOf(' ');
        String schemeStr = schemeIndex != -1 ? authHeaderStr.substring(0, schemeIndex) : "";
        // The three prefixes are tried in this order and only the first match is stripped; Basic
        // and Bearer instead must equal the whole word, ignoring case.
        if (schemeStr.startsWith(authHeaderPrefix)) {
            schemeStr = schemeStr.substring(authHeaderPrefix.length());
        } else if (schemeStr.startsWith(clientAuthHeaderPrefix)) {
            schemeStr = schemeStr.substring(clientAuthHeaderPrefix.length());
        } else if (schemeStr.startsWith(ciamAuthHeaderPrefix)) {
            schemeStr = schemeStr.substring(ciamAuthHeaderPrefix.length());
        } else if (schemeStr.equalsIgnoreCase(basicAuthHeader)) {
            schemeStr = Scheme.basic.name();
        } else if(schemeStr.equalsIgnoreCase(oauthBearerAuthHeader)) {
            schemeStr = Scheme.oauthtoken.name();
            this.bearerType = OAuthBearerType.bearer;
        }else {
            schemeStr = Scheme.none.name();
        }
        // Lowercasing lets a mixed-case suffix such as AuthToken match; a suffix that names no
        // constant makes valueOf throw IllegalArgumentException. Example: with the current prefix
        // followed by "authtoken a.b.c", the suffix gives Scheme.authtoken, the credential is
        // "a.b.c", and setAuthtoken stores zaid "a" and zuid "b".
        this.scheme = Scheme.valueOf(schemeStr.toLowerCase());
        // The substring starts at the space itself, so trim is needed to drop it along with any
        // extra padding.
        String credentialStr = schemeIndex != -1 ? authHeaderStr.substring(schemeIndex).trim() : "";
        switch (this.scheme) {
            case basic:
            case zuid:
            case username:
            case mailclient:
                String decodedStr = getDecodedString(credentialStr);
                // Only the first colon splits, so the password may itself contain colons.
                int idxOfColon = decodedStr.indexOf(":");
                if(idxOfColon != -1) {
                    String type = decodedStr.substring(0, idxOfColon);
                    this.password = decodedStr.substring(idxOfColon + 1);
                    int idxOfSlash = type.indexOf("\\");
                    type = idxOfSlash != -1 ? type.substring(idxOfSlash + 1) : type;
                    if (Scheme.zuid == scheme) {
                        this.zuid = type;
                    } else {
                        this.username = type;
                    }
                }
                break;
            case partner:
            case exchange:
            case authtoken:
                // Passes the instance's current domain, which is null when called from the string
                // constructor, so the header text never supplies a domain.
                this.setAuthtoken(credentialStr,this.domain);
                break;
            case oauthtoken:
                this.setOAuthtoken(credentialStr);
                break;
            case ticket:
            case temptoken:
                this.setTicket(credentialStr, this.scheme);
                break;
            case captcha:
                // Splits on every colon but keeps only the first two pieces; fewer than two pieces
                // leaves digest and captcha unset.
                String[] splStr = credentialStr.split(":");
                if(splStr.length > 1) {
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
                // The token is kept as raw text, and the bearer type is forced back to zoho.
                this.authtoken = credentialStr;
                this.bearerType = OAuthBearerType.zoho;
                break;
            default:
                // Reached for none, saml, iscticket, zapikey, enczapikey and scheduler; it stores
                // the credential text as the token without changing the scheme.
                this.setTokenDetails(credentialStr);
                break;

        }
    }

    /**
     * Returns the input unchanged when it is null or when decoding throws, logging the failure at
     * FINE.
     */
    private String getDecodedString(String str) {
        if(str != null) {
            try {
                return new String(CodecUtil.BASE64_DECODE(str), "UTF-8");
            } catch (Exception ex) {
                LOGGER.log(Level.FINE, "AuthHeader password base 64 decode failed :: {0}", ex);
                return str;
            }
        }
        return str;
    }

    private String getEncodedString(String str) {
        if(str != null) {
            try {
                return CodecUtil.BASE64_ENCODE(str.getBytes("UTF-8"), true);
            } catch (Exception ex) {
                LOGGER.log(Level.FINE, "AuthHeader password base 64 encode failed :: {0}", ex);
                return str;
            }
        }
        return str;
    }

    @Override
    public String toString() {
        // Basic renders with no prefix and the word Basic; every other scheme uses the current
        // prefix plus the enum name, so the output changes if setAuthPrefix runs between parsing
        // and rendering.
        String schemeName = this.scheme.name();
        String headerPrefix = authHeaderPrefix;
        if(this.scheme == Scheme.basic) {
            schemeName = basicAuthHeader;
            headerPrefix = "";
        }
        StringBuilder sb = new StringBuilder(headerPrefix).append(schemeName).append(" ");
        switch (this.scheme) {
            case basic:
            case zuid:
            case username:
            case mailclient: {
                // Every scheme in this group except zuid uses username; a null field is rendered
                // as the text null by string concatenation.
                String authValue = (Scheme.zuid == this.scheme ? this.zuid : this.username) + ":" + password;
                return sb.append(getEncodedString(authValue)).toString();
            }
            case partner:
            case exchange:
            case authtoken:
            case oauthtoken:
            case ticket:
            case temptoken:
            case ldap:
            case scheduler:
            case zapikey: {
                return sb.append(authtoken).toString();
            }
            case captcha:
              return  sb.append(captchaDigest).append(':').append(captcha).toString();
            case authsecret:
            case acpsecret:
              return  sb.append(secret).toString();
        }
        // Schemes without a case above, such as none, openid, saml, iscticket and
        // enczapikey, render as EMPTY.
        return EMPTY;
    }

    public static void setAuthPrefix(String authPrefixVal) {
        if (authPrefixVal != null && !authPrefixVal.trim().isEmpty()) {
            // Example: "X" becomes "X-" and "X-" stays as is; null or blank values leave the
            // prefix unchanged.
            authHeaderPrefix = authPrefixVal.endsWith("-") ? authPrefixVal : authPrefixVal + "-";
        }
    }

    public AuthHeader setUsername(String usernameVal) {
        // Only a none scheme is promoted; an existing scheme such as basic is kept.
        this.scheme = this.scheme.equals(Scheme.none) ? Scheme.username : this.scheme;
        this.username = usernameVal;
        return this;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Picks zuid only when a zuid is already present; setZuid makes the same check for password,
     * so either call order ends with the zuid scheme.
     */
    public AuthHeader setPassword(String passwordVal) {
        if(this.zuid != null) {
            this.scheme = this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme;
        }
        this.password = passwordVal;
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

    /**
     * Always overrides the scheme, unlike the other fluent setters. bearerType is only ever moved
     * to jwt here; otherwise it keeps its current value.
     */
    public AuthHeader setOAuthtoken(String authToken) {
        this.authtoken = authToken;
        this.scheme = Scheme.oauthtoken;
        if(authToken.startsWith(OAUTH_JWT_PREFIX)){
            this.bearerType = OAuthBearerType.jwt;
        }
        return this;
    }

    /**
     * Leaves the scheme unchanged.
     */
    public AuthHeader setTokenDetails(String authToken) {
        this.authtoken = authToken;
        return this;
    }

    public AuthHeader setTicket(String authToken, Scheme scheme) {
         this.authtoken = authToken;
         this.scheme = scheme;
         return this;
    }

    public AuthHeader setAuthtoken(String authToken, String domain) {
        this.authtoken = authToken;
        // Tokens starting with systemAuthHeaderPrefix keep the current scheme.
        if(authToken != null && !authToken.startsWith(systemAuthHeaderPrefix)) {
            this.scheme = Scheme.authtoken;
        }
        // Splits on a literal dot: "a.b.c" gives zaid "a" and zuid "b", while "a.b" leaves both
        // unchanged. The domain is overwritten even when the argument is null.
        String[] variables = this.authtoken.split(TOKEN_SEPARATOR_ESC);
        if(variables.length > 2) {
            this.zaid = variables[0];
            this.zuid = variables[1];
        }
        this.domain = domain;
        return this;
    }

    /**
     * Null arguments keep any earlier override; the getters below fall back to the static defaults
     * while an override is still null.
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
        return (currentCookieName != null) ? currentCookieName : defaultCurrentCookieName;
    }

    public String getCookieDomain() {
        return (currentCookieDomain != null) ? currentCookieDomain : defaultCurrentCookieDomain;
    }

    public String getZaid() {
        return zaid;
    }

    public AuthHeader setZuid(String zuid) {
        if(this.password != null) {
            this.scheme = this.scheme.equals(Scheme.none) ? Scheme.zuid : this.scheme;
        }
        this.zuid = zuid;
        return this;
    }

    public AuthHeader setZaid(String zaid){
        this.zaid = zaid ;
        return this;
    }

    public AuthHeader setUserIdentifierInfo(String zaid, String zuid){
        this.setZaid(zaid) ;
        this.setZuid(zuid);
        return this;
    }

    public String getZuid() {
        return zuid;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public AuthHeader setCaptcha(String captchaVal) {
        this.captcha = captchaVal;
        this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
        return this;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public AuthHeader setCaptchaDigest(String digest) {
        this.captchaDigest = digest;
        this.scheme = this.scheme.equals(Scheme.none) ? Scheme.captcha : this.scheme;
        return this;
    }

    public String getCaptchaDigest() {
        return this.captchaDigest;
    }

    public AuthHeader setOpenid(String openidVal) {
        this.openid = openidVal;
        this.scheme = this.scheme.equals(Scheme.none) ? Scheme.openid : this.scheme;
        return this;
    }

    public String getOpenid() {
        return this.openid;
    }

    public AuthHeader setScheme(Scheme schemeVal) {
        this.scheme = schemeVal;
        return this;
    }

    public Scheme getScheme() {
        return this.scheme;
    }

    /**
     * With three or more dot-separated parts, the first becomes zaid and the second is
     * Base16-decoded into domain using the platform default charset.
     */
    public AuthHeader setAuthSecret(String authsecret) {
        this.secret = authsecret;
        String[] splStr = authsecret.split(TOKEN_SEPARATOR_ESC);
        if(splStr.length > 2) {
            this.zaid = splStr[0];
            this.domain = new String(CodecUtil.BASE16_DECODE(splStr[1]));
        }
        // The whole secret text is stored either way; the scheme changes only from none.
        this.scheme = this.scheme.equals(Scheme.none) ? Scheme.authsecret : this.scheme;
        return this;
    }

    public String getAuthSecret() {
        return this.secret;
    }

    public String getDomain() {
        return this.domain;
    }

    public boolean isPasswordScheme(){
        // mailclient is not counted, although init and toString handle it the same way as these
        // password schemes.
        return (this.scheme == Scheme.zuid || this.scheme == Scheme.username || this.scheme == Scheme.basic);
    }

    public boolean isEquals(AuthHeader authHeader) {
        // Equality compares the rendered header text with case, so fields that toString
        // does not emit, such as domain or zaid, are ignored.
        return (authHeader != null) ?  (this.toString().equals(authHeader.toString())) : false;
    }

    /**
     * Returns null when nothing has been set on the calling thread.
     */
    public static AuthHeader getCurrentAuthHeader() {
        return CURRENT_AUTH_HEADER.get();
    }

    public static void setCurrentAuthHeader(AuthHeader authHeader) {
        CURRENT_AUTH_HEADER.set(authHeader);
    }

    public void setSAMLEmail(String email){
        // Always overrides the scheme, whatever it was before.
        this.scheme = Scheme.saml;
        this.samlEmail = email;
    }

    public String getSAMLEmail() {
        return this.samlEmail;
    }

    public static boolean isStartsWithAuthHeaderPrefix(String headerValue) {
        // Basic and Bearer are matched case-sensitively here, although init accepts them in any
        // case; the header prefix is read through the getter, so it reflects setAuthPrefix.
        return RESTUtil.isValid(headerValue) && (headerValue.startsWith(getAuthHeaderPrefix()) || headerValue.startsWith(clientAuthHeaderPrefix) || headerValue.startsWith(basicAuthHeader) || headerValue.startsWith(oauthBearerAuthHeader) || headerValue.startsWith(ciamAuthHeaderPrefix));
    }

    public static void setRemoteRequest(RemoteRequest remoteRequest) {
        REMOTE_REQUEST.set(remoteRequest);
    }

    public static RemoteRequest getRemoteRequest() {
        return REMOTE_REQUEST.get();
    }

    /**
     * Sets both slots to null on the calling thread only; without this, later work on a reused
     * thread sees the previous header and request.
     */
    public static void clearThreadLocals() {
        AuthHeader.setCurrentAuthHeader(null);
        AuthHeader.setRemoteRequest(null);
    }

    /**
     * Returns null for every scheme except oauthtoken and ldap, including basic.
     */
    public OAuthBearerType getOAuthBearerType() {
        if (this.scheme == Scheme.oauthtoken) {
            return this.bearerType;
        }
        else if(this.scheme == Scheme.ldap) {
            return OAuthBearerType.zoho;
        }
        return null;
    }
}
