/*
 * Checks that AuthHeader parses each authorization scheme into its parts, writes a canonical form
 * back through toString, and rejects malformed text. Most cases go through the parse helper, which
 * asserts the scheme and the written form and then parses that written form again. Headers built
 * through setters are checked separately, so both ways of making a header are covered.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import org.junit.Test;

public class AuthHeaderTest {

    /**
     * The prefix that toString puts before every scheme except basic. Expected strings are built
     * from it, so no test depends on its value.
     */
    private static final String PREFIX = AuthHeader.getAuthHeaderPrefix();

    /**
     * Base64-encodes the default-charset bytes of s, so expected credentials are built the same
     * way the header carries them.
     */
    private static String b64(String s) {
        return CodecUtil.BASE64_ENCODE(s.getBytes(), true);
    }

    /** Parses, checks the scheme and writes back; the written form parses to the same header. */
    private static AuthHeader parse(String header, AuthHeader.Scheme scheme, String written) {
        AuthHeader h = new AuthHeader(header);
        assertEquals(header, scheme, h.getScheme());
        assertEquals(header, written, h.toString());
        // The written form must parse to a header that isEquals the first, so toString keeps
        // everything the comparison looks at. Passing header as the message names the failing
        // input.
        assertTrue(header, h.isEquals(new AuthHeader(h.toString())));
        return h;
    }

    @Test
    public void eachSchemeParsesIntoItsPartsAndIsWrittenBack() {
        // The domain part before the backslash is dropped on output, so "CORP\\alice:p:w" is
        // written back as alice:p:w. Only the first colon splits username from password, which
        // leaves "p:w" as the password.
        AuthHeader basic = parse("Basic " + b64("CORP\\alice:p:w"), AuthHeader.Scheme.basic, "Basic " + b64("alice:p:w"));
        assertEquals("alice", basic.getUsername());
        assertEquals("p:w", basic.getPassword());
        assertTrue(basic.isPasswordScheme());

        // A plain Bearer token is read as oauthtoken and rewritten with the prefix. Its bearer
        // type stays bearer, while a token starting with jwt_ is typed jwt.
        AuthHeader bearer = parse("Bearer abc", AuthHeader.Scheme.oauthtoken, PREFIX + "oauthtoken abc");
        assertEquals(AuthHeader.OAuthBearerType.bearer, bearer.getOAuthBearerType());
        assertEquals("abc", bearer.getAuthtoken());
        assertEquals(AuthHeader.OAuthBearerType.jwt, new AuthHeader("Bearer jwt_x").getOAuthBearerType());

        // DPoP also maps to the oauthtoken scheme, but the dpop flag survives the round trip
        // because it is written as its own dpop keyword.
        AuthHeader dpop = parse("DPoP tok", AuthHeader.Scheme.oauthtoken, PREFIX + "dpop tok");
        assertTrue(dpop.isDpop());
        assertTrue(new AuthHeader(dpop.toString()).isDpop());

        AuthHeader oauth = parse(PREFIX + "oauthtoken t1", AuthHeader.Scheme.oauthtoken, PREFIX + "oauthtoken t1");
        assertEquals(AuthHeader.OAuthBearerType.zoho, oauth.getOAuthBearerType());

        // External spellings such as C-ticket and CIAM-authtoken map onto the prefixed ticket and
        // authtoken schemes.
        assertEquals("xyz", parse("C-ticket xyz", AuthHeader.Scheme.ticket, PREFIX + "ticket xyz").getAuthtoken());
        assertEquals("t9", parse(PREFIX + "temptoken t9", AuthHeader.Scheme.temptoken, PREFIX + "temptoken t9").getAuthtoken());
        // a credential differing only in case is another header
        assertFalse(new AuthHeader(PREFIX + "ticket xyz").isEquals(new AuthHeader(PREFIX + "ticket XYZ")));

        // An authtoken of dot-separated parts gives the zaid from the first part and the zuid from
        // the second, here "11" and "22".
        AuthHeader ciam = parse("CIAM-authtoken 11.22.33", AuthHeader.Scheme.authtoken, PREFIX + "authtoken 11.22.33");
        assertEquals("11", ciam.getZaid());
        assertEquals("22", ciam.getZuid());

        AuthHeader zuid = parse(PREFIX + "zuid " + b64("55:pw"), AuthHeader.Scheme.zuid, PREFIX + "zuid " + b64("55:pw"));
        assertEquals("55", zuid.getZuid());
        assertEquals("pw", zuid.getPassword());

        AuthHeader captcha = parse(PREFIX + "captcha d:v", AuthHeader.Scheme.captcha, PREFIX + "captcha d:v");
        assertEquals("d", captcha.getCaptchaDigest());
        assertEquals("v", captcha.getCaptcha());

        // The authsecret value has three dot-separated parts with the middle one base16-encoded.
        // getDomain decodes it back to example.com, and a middle part that is not hex raises the
        // NumberFormatException checked below.
        String secret = "9." + CodecUtil.BASE16_ENCODE("example.com".getBytes()) + ".z";
        AuthHeader authsecret = parse(PREFIX + "authsecret " + secret, AuthHeader.Scheme.authsecret, PREFIX + "authsecret " + secret);
        assertEquals("9", authsecret.getZaid());
        assertEquals("example.com", authsecret.getDomain());

        assertEquals("s", parse(PREFIX + "acpsecret s", AuthHeader.Scheme.acpsecret, PREFIX + "acpsecret s").getAcpSecret());
        assertEquals(AuthHeader.OAuthBearerType.zoho, parse(PREFIX + "ldap l", AuthHeader.Scheme.ldap, PREFIX + "ldap l").getOAuthBearerType());
        // schemes toString does not know are written as the empty string
        assertEquals("o", parse(PREFIX + "openid o", AuthHeader.Scheme.openid, "").getOpenid());
        // A header with no space has no scheme: it parses as none, is empty, and writes back as
        // the empty string.
        assertTrue(parse("no-space-here", AuthHeader.Scheme.none, "").isEmpty());
        // a system-auth header is no scheme of its own, and a system-auth token keeps the scheme
        assertTrue(new AuthHeader(AuthHeader.SYSTEM_AUTH_HEADER_PREFIX + " sig").isEmpty());
        // Passing a system-auth token to setAuthtoken leaves the scheme at none instead of picking
        // one.
        assertEquals(AuthHeader.Scheme.none, new AuthHeader().setAuthtoken(AuthHeader.SYSTEM_AUTH_HEADER_PREFIX + " sig", null).getScheme());

        assertTrue(AuthHeader.isStartsWithAuthHeaderPrefix("DPoP x"));
        assertFalse(AuthHeader.isStartsWithAuthHeaderPrefix("Digest x"));
    }

    @Test
    public void settersSetTheSchemeAndTolerateANullAuthtoken() {
        AuthHeader oauth = new AuthHeader().setOAuthtoken("abc");
        assertEquals(AuthHeader.Scheme.oauthtoken, oauth.getScheme());
        assertEquals(PREFIX + "oauthtoken abc", oauth.toString());

        // A null authtoken is accepted: the scheme stays none but the domain is still kept.
        // getInstance with a null token returns null instead of a header.
        AuthHeader none = new AuthHeader().setAuthtoken(null, "example.com");
        assertEquals(AuthHeader.Scheme.none, none.getScheme());
        assertEquals("example.com", none.getDomain());
        assertNull(AuthHeader.getInstance(null, "d"));
        assertEquals("2", AuthHeader.getInstance("1.2.3", "d").getZuid());

        // Setting a zuid and a password selects the zuid scheme. toString writes them as
        // zuid:password, base64-encoded after the prefix.
        AuthHeader zuid = new AuthHeader().setZuid("7").setPassword("pw");
        assertEquals(AuthHeader.Scheme.zuid, zuid.getScheme());
        assertEquals(PREFIX + "zuid " + b64("7:pw"), zuid.toString());
    }

    @Test
    public void malformedInputIsRejected() {
        // Each kind of bad input has its own exception type: an unknown scheme name after the
        // prefix, a null header, and an authsecret whose domain part is not hex.
        try {
            new AuthHeader(PREFIX + "nosuchscheme x");
            fail("unknown scheme");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new AuthHeader((String) null);
            fail("null header");
        } catch (NullPointerException expected) {
        }
        try {
            new AuthHeader(PREFIX + "authsecret 1.zz.3");
            fail("domain not base16");
        } catch (NumberFormatException expected) {
        }
    }
}
