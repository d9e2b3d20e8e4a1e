package com.zoho.resource;

import com.adventnet.iam.security.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.mindrot.jbcrypt.BCrypt;

public class CodecUtil {
	
	
	static final Logger LOGGER = Logger.getLogger(CodecUtil.class.getName());
	
	private static final char[] HEX = {
			'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
			};
			
	public static final String ENCODING = "ISO-8859-1";
	public static final int MD5_HEX_LENGTH = 32;
	
	static final ThreadLocal<MessageDigest> SHA1 = new ThreadLocal<MessageDigest>();
	static final ThreadLocal<MessageDigest> SH512 = new ThreadLocal<MessageDigest>();
	static final ThreadLocal<MessageDigest> SHA256 = new ThreadLocal<MessageDigest>();
	static final ThreadLocal<MessageDigest> MD5 = new ThreadLocal<MessageDigest>();
	private static int bcryptLogRounds = Integer.parseInt(System.getProperty("com.zoho.resource.bcrypt.log_rounds", "-1").trim());
	private static final ThreadLocal<Base32> BASE32_THREADLOCAL = new ThreadLocal<Base32>();

	public enum HMAC {

		SHA1("HmacSHA1"), SHA256("HmacSHA256"), SHA512("HmacSHA512");

		private String hashAlgo = null;

		HMAC(String hashAlgo) {
			this.hashAlgo = hashAlgo;
		}

		public byte[] hash(byte[] key, byte[] data) throws Exception {
			SecretKeySpec signKey = new SecretKeySpec(key, hashAlgo);
			Mac mac = Mac.getInstance(hashAlgo);
			mac.init(signKey);
			return mac.doFinal(data);
		}
	}
	


	public static MessageDigest getSafeSHA512Instance() throws NoSuchAlgorithmException {
		MessageDigest md1 = SH512.get();
		if (md1 == null) {
			md1 = MessageDigest.getInstance("SHA-512");
			SH512.set(md1);
		}
		return md1;
	}

	public static MessageDigest getSafeSHA256Instance() throws NoSuchAlgorithmException {
		MessageDigest md = SHA256.get();
		if (md == null) {
			md = MessageDigest.getInstance("SHA-256");
			SHA256.set(md);
		}
		return md;
	}
	@Deprecated
	public static MessageDigest getSafeSHA1Instance() throws NoSuchAlgorithmException {
		MessageDigest md = SHA1.get();
		if (md == null) {
			md = MessageDigest.getInstance("SHA-1");
			SHA1.set(md);
		}
		return md;
	}
	
	@Deprecated
	public static MessageDigest getSafeMD5Instance() throws NoSuchAlgorithmException {
		MessageDigest md = MD5.get();
		if (md == null) {
			md = MessageDigest.getInstance("MD5");
			MD5.set(md);
		}
		return md;
	}
	
	public static String B2S(byte[] bytes) {
		StringBuilder stringBuffer = new StringBuilder(bytes.length);
		for (byte c : bytes) {
			stringBuffer.append((char) c);
		}
		return stringBuffer.toString();
	}
	
	public static byte[] S2B(String str) {
		byte[] cleartext = BASE64_DECODE(str);
		String clearTextStr = new String(cleartext, StandardCharsets.ISO_8859_1);
		char[] strc = clearTextStr.toCharArray();
		byte[] bytes = new byte[clearTextStr.length()];
		int i = 0;
			for (char c : strc) {
				bytes[i] = (byte) c;
				i++;
			}
			
		return bytes;
	}
	
	/**
	 * Get a base 64 encoded byte data
	 * 
	 * @param binaryData
	 *            data to be encoded
	 * @param replaceNewLine
	 * 			Whether the new line characters as to be replaced 
	 * @return string representing base64 encoded data
	 */
	public static String BASE64_ENCODE(byte[] binaryData,boolean replaceNewLine) {
		String cp = Base64.getEncoder().encodeToString(binaryData);
		if(!replaceNewLine) {
			return cp;
		}
		if (cp.endsWith("\n")) {
            cp = cp.substring(0, cp.length() - 1);
        }
        StringBuilder toReturn = new StringBuilder(binaryData.length);
        	for (int i = 0; i < cp.length(); i++) {
				if (cp.charAt(i) != '\n' && cp.charAt(i) != '\r') {
                    toReturn.append((cp.charAt(i)));
                }
			}
        return toReturn.toString();	
	}
	
	/**
	 * Get a base 64 encoded byte data
	 * 
	 * @param binaryData
	 *            data to be encoded
	 * @return string representing base64 encoded data
	 */
	public static String BASE64_ENCODE(byte[] binaryData){
		return BASE64_ENCODE(binaryData, false);
	}

	/**
	 * Decodes a base-64 encoded string
	 * 
	 * @param base64String
	 *            Data to decode
	 * @return byte array associated with the data
	 */
	public static byte[] BASE64_DECODE(String base64String) {
			try {
				return Base64.getUrlDecoder().decode(base64String);
			}catch(Exception e) {
				LOGGER.log(Level.FINE,"Exception while decoding the String",e);
				return Base64.getMimeDecoder().decode(base64String);
			}
			 	
		
	}
	
	/**
	 *  Returns url safe Base64 encoded String without padding
	 */
	public static String BASE64_URL_ENCODE(byte[] binaryData) {
		
		return Base64.getUrlEncoder().withoutPadding().encodeToString(binaryData); 	
	}
	
	/**
	 * Returns the byte array for the url safe Base64 encoded string
	 */
	public static byte[] BASE64_URL_DECODE(String base64String) {
		return Base64.getUrlDecoder().decode(base64String);  	
	}

	/**
	 * Returns a hexadecimal string of the input parameter
	 * 
	 * @param input
	 *            a byte array
	 * @return a hexadecimal string representation of <code>input</code>
	 */
	public static String BASE16_ENCODE(byte[] input) {
		char[] b16 = new char[input.length * 2];
		int i = 0;
		for (byte c : input) {
			int low = (c & 0x0F);
			int high = (c & 0xF0) >> 4;
			b16[i] = HEX[high];
			i++;
			b16[i] = HEX[low];
			i++;
		}

		return new String(b16);
	}

	/**
	 * Returns a byte array from an hexadecimal string
	 * 
	 * @param b16str
	 *            a valid hexadecimal string
	 * @return byte array representing B16str <code>b16str</code>
	 */
	public static byte[] BASE16_DECODE(String b16str) {
		int len = b16str.length();
		byte[] out = new byte[len / 2];

		for (int i = 0, j = 0; i < len; i += 2) {
			int c1 = INT(b16str.charAt(i));
			int c2 = INT(b16str.charAt(i + 1));

			int bt = (c1 << 4 | c2);
			out[j++] = (byte) bt;
		}

		return out;
	}

	public static int INT(char c) {
		return Integer.decode("0x" + c);
	}

	/**
	 * SHA-512
	 * 
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return a byte array representing the hash value
	 * @throws Exception
	 */

	public static byte[] sha512(String... inputs) throws Exception {
		byte[] b;

		MessageDigest sha5 = getSafeSHA512Instance();
		synchronized (sha5) {
			sha5.reset();
			for (String input : inputs) {
				sha5.update(input.getBytes("UTF-8"));
			}
			b = sha5.digest();
		}

		return b;
	}

	/**
	 * SHA-512 hash followed by base 16 encoding
	 * 
	 * @return a hex string of sha512 hash
	 * @throws Exception
	 */

	public static String sha512Hex(String... inputs) throws Exception {
		byte[] b = sha512(inputs);
		return BASE16_ENCODE(b);
	}
	
	/**
	 * SHA-512 hash followed by url safe base64 encoding, truncated to
	 * reqHashLength if it is positive and shorter than the encoded hash.
	 * 
	 * @param resultPrefix
	 *            Prefix joined to the result with "_", if not null
	 * @param reqHashLength
	 *            Max length of truncated hash.
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return retuns truncated sha512 hash String.
	 * @throws Exception
	 */
	public static String getTruncatedSHA512Hash(String resultPrefix,int reqHashLength, String... inputs) throws Exception {
		String result = BASE64_URL_ENCODE(sha512(inputs));
		if(reqHashLength > 0 && reqHashLength < result.length())
		{
			result = result.substring(0, reqHashLength);
		}
		if(resultPrefix != null) {
			result = resultPrefix+"_"+result;
		}
		return result;
	}
	
	/**
	 * SHA-512 hash followed by base16 encoding It will truncate reqHashLength
	 * 
	 * @param reqHashLength
	 *            Length for resulted string.
	 * @param resultPrefix
	 * 			  Append the prefix for result String  
	 * @return retuns truncated sha512hash hex String.
	 * @throws Exception
	 */
	public static String getTruncatedSHA512HashUsingBase16(String resultPrefix, int reqHashLength, String... inputs)
			throws Exception {
		String result = BASE16_ENCODE(sha512(inputs));
		if (reqHashLength > 0) {
			result = result.substring(0, Math.min(reqHashLength, result.length()));
			if (resultPrefix != null) {
				result = resultPrefix + result;
			}
		}
		return result;
	}
	
	/**
	 * SHA-512 hash followed by base64 encoding
	 * 
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return a base64 string of the hash value
	 * @throws Exception
	 */

	public static String sha512UsingBase64(String... inputs) throws Exception {
		byte[] b = sha512(inputs);
		return BASE64_ENCODE(b);
	}

	/**
	 * SHA-1 hash, followed by base16 encoding
	 * 
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return a hex string of sha-1 hash
	 * @throws Exception
	 */
	@Deprecated
	public static String sha1Hex(String... inputs) throws Exception {
		byte[] b;
		MessageDigest sha1 = getSafeSHA1Instance();
		synchronized (sha1) {
			sha1.reset();
			for (String input : inputs) {
				sha1.update(input.getBytes("UTF-8"));
			}
			b = sha1.digest();
		}

		return BASE16_ENCODE(b);
	}
		/**
	 * SHA-256 hash, followed by base16 encoding
	 * 
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return a hex string of sha-256 hash
	 * @throws Exception
	 */
	public static String sha256Hex(String... inputs) throws Exception {
		byte[] b;
		MessageDigest sha2 = getSafeSHA256Instance();
		synchronized (sha2) {
			sha2.reset();
			for (String input : inputs) {
				sha2.update(input.getBytes("UTF-8"));
			}
			b = sha2.digest();
		}

		return BASE16_ENCODE(b);
	}

	/**
	 * MD5 hash, followed by base16 encoding
	 * 
	 * @param inputs
	 *            one or more inputs to create the hash, if more than one inputs
	 *            are provided they are concatenated
	 * @return a hex string of MD5 of hash
	 * @throws Exception
	 */
	@Deprecated
	public static String md5(String... inputs) throws Exception {
		byte[] b;
		MessageDigest md5 = getSafeMD5Instance();
		synchronized (md5) {
			md5.reset();
			for (String input : inputs) {
				md5.update(input.getBytes("UTF-8"));
			}
			b = md5.digest();
		}

		return BASE16_ENCODE(b);
	}
	
	@Deprecated
	public static String md5Hash (String password,String salt) throws Exception {
		if(salt == null || "0".equals(salt)) {
			return md5(password);
		}
		else {
			return md5(password,salt);
		}
	}

	/**
	 * Create HMAC value for message
	 * 
	 * @param key
	 *            Key for HMAC
	 * @param value
	 *            Value for HMAC of sha1
	 * @return HMAC value
	 */
	public static String hmacSha1(String key, String value) {
		try {
			byte[] rawHmac = HMAC.SHA1.hash(BASE64_DECODE(key),
					value.getBytes("UTF-8"));
			return BASE64_ENCODE(rawHmac,true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the byte array of the generated secret key for the specified
	 * algorithm
	 */
	public static byte[] generateKey(String algorithm) throws Exception {
		KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
		SecretKey key = keyGen.generateKey();
		byte[] keyBytes = key.getEncoded();

		return keyBytes;

	}
	
	/**
	 * Check for the string is valid or not
	 */
	public static boolean isValid(String string)
	{
		return string != null && !string.isEmpty();
	}
	
	/**
	 * Get the BCrypt hash for given input
	 * @param password
	 * @return String
	 */
	public static String bCrypt(String password) {
		if (bcryptLogRounds != -1) {
			return BCrypt.hashpw(password, BCrypt.gensalt(bcryptLogRounds));
		}
		return BCrypt.hashpw(password, BCrypt.gensalt());
	}
	/**
	 * Check whether the hash was of some content
	 */
	public static boolean bCrypt(String password, String hash) {
		return BCrypt.checkpw(password, hash);
	}
	
	/**
	 * set the logRounds
	 */
	public static void setBCryptLogRounds(int logRounds) {
		bcryptLogRounds = logRounds;
	}
	
	/**
	 * Encode the byte data by BASE32 and return the BASE32 encoded string
	 */
	public static String BASE32_ENCODE(byte[] input)
	{
		Base32 base32 = BASE32_THREADLOCAL.get();
		if(base32==null)
		{
			base32 = new Base32();
		}
		BASE32_THREADLOCAL.set(base32);
		return base32.encodeAsString(input);
	}
	
	/**
	 * Decode the BASE32 encoded data to byte array
	 */
	public static byte[] BASE32_DECODE(String input)
	{
		Base32 base32 = BASE32_THREADLOCAL.get();
		if(base32==null)
		{
			base32 = new Base32();
		}
		BASE32_THREADLOCAL.set(base32);
		return base32.decode(input);
		
	}
	
	public enum RSA {
		SHA256("SHA256withRSA");
		
		String value;
		
		RSA(String val){
			value=val;
		}

		public boolean verifySignature(byte[] publickey, byte[] signature, String data) throws Exception {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publickey);
			PublicKey publicKey = SecurityUtil.getKeyFactory().generatePublic(keySpec);
			Signature sign = Signature.getInstance(value);
			sign.initVerify(publicKey);
			sign.update(data.getBytes());
			return sign.verify(signature);
		}
		
	}
	
	
	/**
	*hash types
	*/
	public enum HashTypes
	{

		@Deprecated
		MD5("MD5"),
		SHA512("SHA512"),
		BCRYPT("BCRYPT");

		private String hashtype;

		private HashTypes(String hashtype)
		{
			this.hashtype=hashtype;
		}

		public String getHashType()
		{
			return this.hashtype;
		}



	}
	

	/**
	 * Hash the input data with Murmur hash algorithm
	 * @param data		Input data to be hashed
	 * @return			return the hashed value
	 */
	public static String murmurhash_64A( final byte[] data,final int seed)
	{
		ByteBuffer buf = ByteBuffer.wrap(data);
		ByteOrder byteOrder = buf.order();
		buf.order(ByteOrder.LITTLE_ENDIAN);
		long m = 0xc6a4a7935bd1e995L;
		int r = 47;
		long h = seed ^ (buf.remaining() * m);
		while (buf.remaining() >= 8)
		{
			long k = buf.getLong();
			k *= m;
			k ^= k >>> r;
			k *= m;
			h ^= k;
			h *= m;
		}
		if (buf.remaining() > 0)
		{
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
	
	public static String murmurhash_64A(String data, int seed) {
		return murmurhash_64A(data.getBytes(), seed);
	}

	/**
	 * Inflate the input byte sequence using default UTF-8 charset
	 *
	 * @param bytes The input byte sequence
	 * @return The decompressed String
	 */
	public static String inflate(byte[] bytes) throws IOException, DataFormatException {
		return inflate(bytes, null);
	}

	/**
	 * Inflate the input byte sequence using requested charset.
	 * If inflating fails, the input bytes are returned as a String.
	 *
	 * @param bytes The input byte sequence
	 * @param charSet The CharSet to be used for serialization
	 * @return The decompressed String
	 */
	public static String inflate(byte[] bytes, Charset charSet) throws IOException, DataFormatException {

		if (bytes == null) {
			LOGGER.log(Level.WARNING, "Input byte array is null");
			return null;
		}

		Inflater inflater = new Inflater(true);
		inflater.setInput(bytes);

		try ( ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[1024];
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && inflater.needsInput()) {
					break;
				}
				bos.write(buffer, 0, count);
			}

			charSet = (charSet != null) ? charSet : StandardCharsets.UTF_8;

			return new String(bos.toByteArray(), charSet);
		} catch(Exception e) {
			LOGGER.log(Level.INFO, "ZipException occurred while inflating input bytes", e);
			return new String(bytes);
		} finally {
			inflater.end();
		}
	}

	/**
	 * Compression method which compresses the given string to byte array.
	 * @param value Input to be compressed
	 * @param compressionLevel Compression level. One of deflater constants
	 * @param charSet CharSet to be used for serialization of string to byte array.
	 * If this parameter is passed as null, value will be serialized using UTF-8
	 * @return Compressed byte array. Default is empty byte array
	 */
	public static byte[] deflate(String value, int compressionLevel, Charset charSet) {

		try {
			if(value != null) {

				charSet = charSet != null ? charSet : StandardCharsets.UTF_8;
				byte[] bytes = value.getBytes(charSet);

				Deflater deflater = new Deflater(compressionLevel, true);

				try (
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DeflaterOutputStream dos = new DeflaterOutputStream(bos, deflater);
				){
					dos.write(bytes);
					dos.finish();
					return bos.toByteArray();
				} catch(Exception e) {
					LOGGER.log(Level.WARNING, "Exception while deflating ", e);
				} finally {
					deflater.end();
				}
			}
		}catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while deflating ", e);
		}
		return new byte[0];
	}
	
	/**
	 * Deflate a byte array using the GZIP algorithm.
	 * 
	 * @param data The byte array to be deflated.
	 * @return The deflated byte array, or null if the input byte array was null.
	 * @throws IOException If an I/O error occurs while deflating the byte array.
	 */
	public static byte[] compressWithGzip(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}

		try (
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);) {
			gzipOutputStream.write(data);
			gzipOutputStream.finish();
			return byteArrayOutputStream.toByteArray();
		}
	}

	/**
	 * Decompresses a byte array using the GZIP algorithm.
	 * 
	 * @param data The byte array to be decompressed.
	 * @return The decompressed byte array, or null if the input was null.
	 * @throws IOException If an I/O error occurs while decompressing the byte array.
	 */
	public static byte[] decompressWithGzip(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		try (
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzipInputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			return byteArrayOutputStream.toByteArray();
		}
	}
}
