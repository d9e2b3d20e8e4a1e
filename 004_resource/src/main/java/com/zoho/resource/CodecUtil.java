package com.zoho.resource;

import com.adventnet.iam.security.SecurityUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Implements Base64, MD5 and HMAC SHA1 codings
 */
public class CodecUtil
{
    static final Logger LOGGER = Logger.getLogger(CodecUtil.class.getName());

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final String ENCODING = "ISO-8859-1";
    
    public static final int MD5_HEX_LENGTH = 32;

    static final ThreadLocal<MessageDigest> SHA1 = new ThreadLocal<>();

    static final ThreadLocal<MessageDigest> SH512 = new ThreadLocal<>();

    static final ThreadLocal<MessageDigest> SHA256 = new ThreadLocal<>();

    static final ThreadLocal<MessageDigest> MD5 = new ThreadLocal<>();

    private static int bcryptLogRounds = Integer.parseInt(System.getProperty("com.zoho.resource.bcrypt.log_rounds", "-1").trim());
    
    private static final ThreadLocal<Base32> BASE32_THREADLOCAL = new ThreadLocal<>();

    /**
     * Provides implementation of HMAC
     */
    public static enum HMAC
    {
        SHA1("HmacSHA1"), SHA256("HmacSHA256"), SHA512("HmacSHA512");
        private String hashAlgo = null;

        HMAC(String hashAlgo)
        {
            this.hashAlgo = hashAlgo;
        }

        /**
         * Calculates HMAC code of <b>data</b>
         * @param key Value to be used to generate hash. It must be in byte array
         * @param data Data for which the hash is calculated. It must be in byte array
         * @return byte array containing HMAC byte array
         * @throws Exception
         */
        public byte[] hash(byte[] key, byte[] data) throws Exception
        {
            SecretKeySpec signKey = new SecretKeySpec(key, hashAlgo);
            Mac mac = Mac.getInstance(hashAlgo);
            mac.init(signKey);
            return mac.doFinal(data);
        }
    }

    public static MessageDigest getSafeSHA512Instance() throws NoSuchAlgorithmException
    {
        MessageDigest md = SH512.get();
        if ( md == null)
        {
            md = MessageDigest.getInstance("SHA-512");
            SH512.set(md);
        }
        
        return md;
    }

    public static MessageDigest getSafeSHA256Instance() throws NoSuchAlgorithmException
    {
        MessageDigest md = SHA256.get();
        if ( md == null)
        {
            md = MessageDigest.getInstance("SHA-256");
            SHA256.set(md);
        }
        return md;
    }

    @Deprecated
    public static MessageDigest getSafeSHA1Instance() throws NoSuchAlgorithmException
    {
        MessageDigest md = SHA1.get();
        if ( md == null)
        {
            md = MessageDigest.getInstance("SHA-1");
            SHA1.set(md);
        }
        return md;
    }

    @Deprecated
    public static MessageDigest getSafeMD5Instance() throws NoSuchAlgorithmException
    {
        MessageDigest md = MD5.get();
        if ( md == null)
        {
            md = MessageDigest.getInstance("MD5");
            MD5.set(md);
        }
        return md;
    }
    
    /**
     * Converts byte array to string
     * @param bytes Byte array to be converted
     * @return String, equivalent to byte array
     */
    public static String B2S(byte[] bytes)
    {
        StringBuilder stringBuffer = new StringBuilder(bytes.length);
        for (byte c : bytes)
        {
            stringBuffer.append((char) c);
        }
        return stringBuffer.toString();
    }
    
    /**
     * Converts String to Byte array
     * @param str String to be converted
     * @return Byte array , equivalent to String
     */
    public static byte[] S2B(String str)
    {
        byte[] cleartext = BASE64_DECODE(str);
        String clearTextStr = new String(cleartext, StandardCharsets.ISO_8859_1);
        char[] strc = clearTextStr.toCharArray();
        byte[] bytes = new byte[clearTextStr.length()];
        int i = 0;
        for (char c : strc)
        {
            bytes[i] = (byte) c;
            i++;
        }
        
        return bytes;
    }

    /**
     * Generate base64 encoding of passed binary data
     * @param binaryData data that needs the base64 encoding
     * @param replaceNewLine if this is set to true will return the base64 encoding string was new line characters removed.
     * @return base64 string of input data
     */
    public static String BASE64_ENCODE(byte[] binaryData, boolean replaceNewLine)
    {
        String cp = Base64.getEncoder().encodeToString(binaryData);
        if (!replaceNewLine)
        {
            return cp;
        }
        if (cp.endsWith("\n"))
        {
            cp = cp.substring(0, cp.length() - 1);
        }
        StringBuilder toReturn = new StringBuilder(binaryData.length);
        for (int i = 0; i < cp.length(); i++)
        {
            if (cp.charAt(i) == '\n')
            {
                continue;
            }
            if (cp.charAt(i) == '\r')
            {
                continue;
            }
            toReturn.append(cp.charAt(i));
        }
        return toReturn.toString();
    }

    /**
     * Generate base64 encoding of passed binary data
     * @param binaryData data that needs the base64 encoding
     * @return base64 string of input data
     */
    public static String BASE64_ENCODE(byte[] binaryData)
    {
        return BASE64_ENCODE(binaryData, false);
    }

    /**
     * Method to decode base64 string to byte array
     * It will try to decode Base64 string in url safe mode, 
     * if failed will try regular mode
     * @param base64String String to be decoded
     * @return byte array of input base64 string
     */
    public static byte[] BASE64_DECODE(String base64String)
    {
        try {
        	return Base64.getUrlDecoder().decode(base64String);
        } catch (Exception e) {
        	LOGGER.log(Level.FINE, "Exception while decoding the String", e);
        	return Base64.getMimeDecoder().decode(base64String);
        }
    }
    
    /**
     * Method to encode a byte array to a url safe Base64 String
     *
     * @param binaryData byte array to be encoded
     * @return Base64 String in url safe mode
     */
    public static String BASE64_URL_ENCODE(byte[] binaryData)
    {
    	return Base64.getUrlEncoder().withoutPadding().encodeToString(binaryData);
    }

    /**
     * Method to decode a url safe Base64 String  to a byte array
     *
     * @param base64String Base64 url safe String to be decoded
     * @return byte array representing the Base64 string
     */
    public static byte[] BASE64_URL_DECODE(String base64String)
    {
    	return Base64.getUrlDecoder().decode(base64String);
    }

    /**
     * Method to convert byte array to hexadecimal String
     * @param input byte array to be converted
     * @return hexadecimal equivalent to input byte array
     */
    public static String BASE16_ENCODE(byte[] input)
    {
        char[] b16 = new char[input.length * 2];
        int i = 0;
        for (byte c : input)
        {
            int low = (c & 0x0f);
            int high = (c & 0xf0) >> 4;
            b16[i] = HEX[high];
            i++;
            b16[i] = HEX[low];
            i++;
        }
        return new String(b16);
    }

    /**
     * Method to convert Hexadecimal string to byte array
     * @param b16str Hexadeciaml string to be converted
     * @return Byte array equivalent to Hexadecimal string
     */
    public static byte[] BASE16_DECODE(String b16str)
    {
        int len = b16str.length();
        byte[] out = new byte[len / 2];
        int j = 0;
        for (int i = 0; i < len; i += 2)
        {
            int c1 = INT(b16str.charAt(i));
            int c2 = INT(b16str.charAt(i + 1));
            int bt = (c1 << 4 | c2);
            out[j++] = (byte) bt;
        }
        return out;
    }

    /**
     * Returns Hexadecimal part of input character
     * @param c Character to find the hex
     * @return Hexadecimal value of input character
     */
    public static int INT(char c)
    {
        return Integer.decode("0x" + c);
    }

    /**
    * Calculates SHA512
    * @param inputs Variable number of array of String values, the SHA512 is calculated as concatenated values of <b>inputs</b>
    * @return byte array containing SHA512 code of <b>inputs</b>
    * @throws Exception
    */
     public static byte[] sha512(String... inputs) throws Exception
     {
         MessageDigest sha512Digest = getSafeSHA512Instance();
         synchronized (sha512Digest)
         {
             sha512Digest.reset();
             for (String input : inputs)
             {
                 sha512Digest.update(input.getBytes("UTF-8"));
             }
             byte[] b = sha512Digest.digest();
             return b;
         }
     }

    /**
     * Calculates SHA512 in hexadecimal form
     * @param inputs Variable number of array of String values, the SHA512 is calculated as concatenated values of <b>inputs</b>
     * @return String representing hexadecimal value of SHA512 
     * @throws Exception
     */
    public static String sha512Hex(String... inputs) throws Exception
    {
        byte[] b = sha512(inputs);
        return BASE16_ENCODE(b);
    }

    /**
     * Calculates SHA512 of concatenated array of string values passed, encodes it using 
     * Base64 URL Safe Encoding without padding & truncates the final
     * result to the limit specified using reqHashLength param
     * final result can be prepended with a value using resulPrefix param
     * @param resultPrefix Value to be prepended to the final result
     * @param reqHashLength Length of the SHA512 computation result
     * @param inputs Array of String values, on which SHA512 to be calculated
     * @return the url safe Base64 encoded and limited length SHA hash with resultPrefix prepended
     * @throws Exception
     */
    public static String getTruncatedSHA512Hash(String resultPrefix, int reqHashLength, String... inputs) throws Exception
    {
    	String result = BASE64_URL_ENCODE(sha512(inputs));
        if(reqHashLength > 0 && reqHashLength < result.length()) 
        {
            result = result.substring(0, reqHashLength);
        }
        if (resultPrefix != null)
        {
            result = resultPrefix + "_" + result;
        }
        return result;
    }

     /**
      * The method to calculate SHA512 in base64 format
      * @param inputs String values to calculate the SHA512 value
      * @return string containing base64 encoded value of SHA512 code
      * @throws Exception
      */
     public static String sha512UsingBase64(String... inputs) throws Exception
     {
         byte[] b = sha512(inputs);
         return BASE64_ENCODE(b);
     }

    /**
     * Calculates SHA1 for <b>inputs</b>
     * @param inputs Variable number of array of String values, the SHA1 is calculated as concatenated values of <b>inputs</b>
     * @return String containing the SHA1 value
     * @throws Exception
     */
    @Deprecated
    public static String sha1Hex(String... inputs) throws Exception
    {
        MessageDigest sha1 = getSafeSHA1Instance();
        synchronized (sha1)
        {
            sha1.reset();
            for (String input : inputs)
            {
                sha1.update(input.getBytes("UTF-8"));
            }
            byte[] b = sha1.digest();
            return BASE16_ENCODE(b);
        }
    }
    
    /**
     * Calculates SHA256 for <b>inputs</b>
     * @param inputs Variable number of array of String values, the SHA256 is calculated as concatenated values of <b>inputs</b>
     * @return String containing the SHA256 value
     * @throws Exception
     */
    public static String sha256Hex(String... inputs)throws Exception
    {
        MessageDigest sha256Digest = getSafeSHA256Instance();
        
        synchronized (sha256Digest)
        {
            sha256Digest.reset();
            for (String input : inputs)
            {
                sha256Digest.update(input.getBytes("UTF-8"));
            }
            byte[] b = sha256Digest.digest();
            return BASE16_ENCODE(b);
        }
    }

    /**
     * Calculates MD5 for <b>inputs</b>
     * @param inputs Variable number of array of String values, the MD5 is calculated as concatenated values of <b>inputs</b>
     * @return String containing the MD5 value
     * @throws Exception
     */
    @Deprecated
    public static String md5(String... inputs) throws Exception
    {
        MessageDigest md5 = getSafeMD5Instance();
        
        synchronized (md5)
        {
            md5.reset();
            for (String input : inputs)
            {
                md5.update(input.getBytes("UTF-8"));
            }
            byte[] b = md5.digest();
            return BASE16_ENCODE(b);
        }
    }

    /**
     * Calculates MD5 Hash for password with and without salt
     * @param password password to get hashed
     * @param salt salt available with password
     * @return String containing the MD5 value
     * @throws Exception
     */
    @Deprecated
    public static String md5Hash(String password, String salt) throws Exception
    {
        if(salt == null || "0".equals(salt))
        {
            return md5(password);
        }
        return md5(password, salt);
    }

    /**
     * Calculates HMAC SHA1 digest of <b>value</b>
     * @param key Key for the hash
     * @param value input to generate hash
     * @return String containing HMAC SHA1 hash of <b>value</b>.
     */
    public static String hmacSha1(String key, String value)
    {
        try
        {
            // get an hmac_sha1 key from the raw key bytes
            byte[] rawHmac = HMAC.SHA1.hash(BASE64_DECODE(key), value.getBytes("UTF-8"));
            return BASE64_ENCODE(rawHmac, true);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Generates keys for specified algorithm
     * @param algorithm Algorithm used for generating key 
     * @return Byte array containing Key
     * @throws Exception 
     */
    public static byte[] generateKey(String algorithm) throws Exception
    {
    	KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
    	SecretKey key = keyGen.generateKey();
    	byte[] keyBytes = key.getEncoded();
    	return keyBytes;
    }

    public static boolean isValid(String string)
    {
        return string != null && (string.isEmpty() == false);
    }

    /**
     * Generates a safe one way has for input value, 
     * system property com.zoho.resource.bcrypt.log_rounds can be used to 
     * change the log rounds value
     * @param password input value 
     * @return one way hash using bcrypt
     */
    public static String bCrypt(String password)
    {
        if(bcryptLogRounds != -1) {
            return BCrypt.hashpw(password, BCrypt.gensalt(bcryptLogRounds));
        }

        return BCrypt.hashpw(password, BCrypt.gensalt());
    }

    /**
     * Matches a bcrypt hash value with input value
     * @param password input value 
     * @param hash one way bcrypt hash value
     * @return true if match false if not
     */
    public static boolean bCrypt(String password, String hash)
    {
        return BCrypt.checkpw(password, hash);
    }

    public static void setBCryptLogRounds(int logRounds)
    {
        bcryptLogRounds = logRounds;
    }

    /**
     * Generate BASE32 encoded string of passed binary data
     * @param input data that needs the base32 encoding
     */
    public static String BASE32_ENCODE(byte[] input){
        Base32 base32 = BASE32_THREADLOCAL.get();
        if(base32 == null){
            base32 = new Base32();
        }
        BASE32_THREADLOCAL.set(base32);
        return base32.encodeAsString(input);
    }

    /**
     * Method to decode base32 encoded string to byte array
     * @param input String to be decoded
     */
    public static byte[] BASE32_DECODE(String input){
        Base32 base32 = BASE32_THREADLOCAL.get();
        if(base32 == null){
            base32 = new Base32();
        }
        BASE32_THREADLOCAL.set(base32);
        return base32.decode(input);
    }
    
    public static enum RSA
    {
    	SHA256("SHA256withRSA");

    	String value;
    	RSA(String value) {
    		this.value = value;
    	}

    	public boolean verifySignature(byte[] publickey,byte[] signature,String data) throws Exception{

    		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publickey);
            PublicKey publicKey = SecurityUtil.getKeyFactory().generatePublic(keySpec);

            Signature sign = Signature.getInstance(value);
            sign.initVerify(publicKey);
            sign.update(data.getBytes());
            return sign.verify(signature);
    	}
    }

    /**
    * Available types of hash used for one way hashing
    */
    public static enum HashTypes {
        @Deprecated 
        MD5("MD5"), SHA512("SHA512"), BCRYPT("BCRYPT");
        private String hashtype = null;
        
        HashTypes(String hashtype) {
            this.hashtype = hashtype;
        }
        
        public String getHashType(){
            return hashtype;
        }
    }

    /**
     * Method to generate murmurhash_64a hash using given data and a seed value
     * @param data String to be hashed
     * @param seed Value to be used for generating hash
     */
    public static String murmurhash_64A(String data, int seed){
        ByteBuffer buf = ByteBuffer.wrap(data.getBytes());
        ByteOrder byteOrder = buf.order();
        buf.order(ByteOrder.LITTLE_ENDIAN);

        long m = -4132994306676758123L;
        int r = 47;

        long h = seed ^ (buf.remaining() * m);

        while (buf.remaining() >= 8) {
            long k = buf.getLong();

            k *= m;
            k ^= k >>> r;
            k *= m;

            h ^= k;
            h *= m;
        }

        if (buf.remaining() > 0) {
            ByteBuffer finish = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            finish.put(buf).rewind();
            h ^= finish.getLong();
            h *= m;
        }

        h ^= h >>> r;
        h *= m;
        h ^= h >>> r;

        buf.order(byteOrder);
        return String.valueOf(h);
    }
}
