/*
 * Checks CodecUtil's encoders, digests, compressors and signature helpers against fixed expected
 * values and against their own inverse operations. Encodings and compression are round-tripped,
 * and digests are compared with known outputs for short inputs. Signatures are made either by the
 * JDK or by CodecUtil and then verified through CodecUtil. The bcrypt test lowers a static cost
 * setting and resets it in a finally block, so the change does not carry into other tests.
 */
package com.zoho.resource;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import org.junit.Test;

public class CodecUtilTest {

    /**
     * The trailing ?> gives a / in standard base64 and a _ in the URL-safe form, and a length that
     * needs padding, so both the alphabet and the padding differences show.
     */
    private static final byte[] DATA = "hello world?>".getBytes(StandardCharsets.UTF_8);
    private static final String FOX = "The quick brown fox jumps over the lazy dog";

    @Test
    public void base16Base32Base64AndUrlSafe() {
        // BASE16_ENCODE writes lowercase, while BASE16_DECODE also accepts the uppercase form.
        assertEquals("68656c6c6f20776f726c643f3e", CodecUtil.BASE16_ENCODE(DATA));
        assertArrayEquals(DATA, CodecUtil.BASE16_DECODE("68656C6C6F20776F726C643F3E"));
        assertEquals("NBSWY3DPEB3W64TMMQ7T4===", CodecUtil.BASE32_ENCODE(DATA));
        assertArrayEquals(DATA, CodecUtil.BASE32_DECODE("NBSWY3DPEB3W64TMMQ7T4==="));
        assertEquals("aGVsbG8gd29ybGQ/Pg==", CodecUtil.BASE64_ENCODE(DATA));
        // The URL-safe output swaps / for _ and drops the == padding.
        assertEquals("aGVsbG8gd29ybGQ_Pg", CodecUtil.BASE64_URL_ENCODE(DATA));
        assertArrayEquals(DATA, CodecUtil.BASE64_URL_DECODE("aGVsbG8gd29ybGQ_Pg"));
        // BASE64_DECODE reads both alphabets
        assertArrayEquals(DATA, CodecUtil.BASE64_DECODE("aGVsbG8gd29ybGQ/Pg=="));
        assertArrayEquals(DATA, CodecUtil.BASE64_DECODE("aGVsbG8gd29ybGQ_Pg"));
        // A 300-byte input from a fixed seed keeps the test repeatable while it round-trips
        // through the two-argument encoder.
        byte[] random = new byte[300];
        new Random(1).nextBytes(random);
        assertArrayEquals(random, CodecUtil.BASE64_DECODE(CodecUtil.BASE64_ENCODE(random, true)));

        try {
            CodecUtil.BASE16_DECODE("zz");
            fail("not hex");
        } catch (NumberFormatException expected) {
        }
        // An odd-length string fails with StringIndexOutOfBoundsException, not
        // NumberFormatException, so a caller that catches one must also expect the other.
        try {
            CodecUtil.BASE16_DECODE("abc");
            fail("odd length");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // The URL decoder rejects + and /, unlike BASE64_DECODE, which reads both alphabets.
        try {
            CodecUtil.BASE64_URL_DECODE("ab+/");
            fail("not url-safe");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void digestsHmacAndMurmurhash() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtil.md5("abc"));
        // md5Hash joins its arguments before hashing, so "ab" and "c" hash like "abc". sha256Hex
        // does the same with "a" and "bc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtil.md5Hash("ab", "c"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CodecUtil.sha1Hex("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CodecUtil.sha256Hex("a", "bc"));
        String sha512 = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";
        assertEquals(sha512, CodecUtil.sha512Hex("abc"));
        // getTruncatedSHA512HashUsingBase16 puts the prefix in front of the first 10 hex
        // characters. getTruncatedSHA512Hash instead joins the prefix and the first 10 characters
        // of the URL-safe base64 digest with an underscore.
        assertEquals("p" + sha512.substring(0, 10), CodecUtil.getTruncatedSHA512HashUsingBase16("p", 10, "abc"));
        assertEquals("p_" + CodecUtil.sha512Base64UrlEncode("abc").substring(0, 10), CodecUtil.getTruncatedSHA512Hash("p", 10, "abc"));

        // the well-known HMAC examples with key "key"
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", CodecUtil.hmacSha1(CodecUtil.BASE64_ENCODE("key".getBytes()), FOX));
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                CodecUtil.BASE16_ENCODE(CodecUtil.HMAC.SHA256.hash("key".getBytes(), FOX.getBytes())));

        // MurmurHash64A values worked out independently of this code
        assertEquals("2191231550387646743", CodecUtil.murmurhash_64A("hello", 0));
        assertEquals(8200950672753882482L, CodecUtil.murmurhash_64AAsLong("hello world, longer".getBytes(), 42));
    }

    @Test
    public void deflateInflateAndGzip() throws Exception {
        String text = "aaaaaaaaaaaaaaaaaaaaaa h\u00e9llo";
        // Level 9 compression of a long run of a's must come out shorter than the text, and the é
        // checks that inflate restores non-ASCII characters.
        byte[] deflated = CodecUtil.deflate(text, 9, null);
        assertTrue(deflated.length < text.length());
        assertEquals(text, CodecUtil.inflate(deflated));
        // input that is not deflated comes back as it is
        assertEquals("plain", CodecUtil.inflate("plain".getBytes()));
        assertNull(CodecUtil.inflate(null));

        assertArrayEquals(DATA, CodecUtil.decompressWithGzip(CodecUtil.compressWithGzip(DATA)));
        try {
            CodecUtil.decompressWithGzip("plain".getBytes());
            fail("not gzip");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void rsaCheckEcdsaAndBcrypt() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair keys = rsa.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("payload".getBytes());
        byte[] sig = signer.sign();
        // The signature comes from the JDK, so CodecUtil's verification is checked against an
        // independent signer. A one-letter change in the payload must fail, and key bytes that are
        // not an encoded key throw InvalidKeySpecException instead of returning false.
        assertTrue(CodecUtil.RSA.SHA256.verifySignature(keys.getPublic().getEncoded(), sig, "payload"));
        assertFalse(CodecUtil.RSA.SHA256.verifySignature(keys.getPublic().getEncoded(), sig, "payloaD"));
        try {
            CodecUtil.RSA.SHA256.verifySignature(new byte[] {1, 2, 3}, sig, "payload");
            fail("not a key");
        } catch (InvalidKeySpecException expected) {
        }

        // Both keys are rebuilt from their encoded bytes before use, which exercises
        // buildECDSAPrivateKey and buildECDSAPublicKey. A wrong payload or a malformed signature
        // returns false without throwing, and a null private key gives a null signature.
        KeyPair ec = CodecUtil.generateECDSAP256KeyPair();
        byte[] ecSig = CodecUtil.generateECDSASignature(CodecUtil.buildECDSAPrivateKey(ec.getPrivate().getEncoded()), DATA);
        assertTrue(CodecUtil.verifyECDSASignature(CodecUtil.buildECDSAPublicKey(ec.getPublic().getEncoded()), ecSig, DATA));
        assertFalse(CodecUtil.verifyECDSASignature(ec.getPublic(), ecSig, "other".getBytes()));
        assertFalse(CodecUtil.verifyECDSASignature(ec.getPublic(), new byte[] {1, 2, 3}, DATA));
        assertNull(CodecUtil.generateECDSASignature(null, DATA));

        // A cost of 4 keeps hashing fast and shows in the hash as $2a$04$. The finally block sets
        // -1 so the lowered cost does not reach later tests.
        CodecUtil.setBCryptLogRounds(4);
        try {
            String hash = CodecUtil.bCrypt("secret");
            assertTrue(hash, hash.startsWith("$2a$04$"));
            assertTrue(CodecUtil.bCrypt("secret", hash));
            assertFalse(CodecUtil.bCrypt("Secret", hash));
            try {
                // A string that is not a bcrypt hash throws instead of comparing as false.
                CodecUtil.bCrypt("secret", "not a hash");
                fail("not a bcrypt hash");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            CodecUtil.setBCryptLogRounds(-1);
        }
    }
}
