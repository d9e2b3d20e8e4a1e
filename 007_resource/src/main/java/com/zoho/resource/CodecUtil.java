package com.zoho.resource;

import com.adventnet.iam.security.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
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

/***
 * This <code>CodecUtil</code> class have all the commonly used encoding, hashing and compression methods.
 */
public class CodecUtil {

	static final Logger LOGGER = Logger.getLogger(CodecUtil.class.getName());

	// used for BASE16 encoding
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		
	/***
	 * Initializes the encoding type.
	 */
	public static final String ENCODING = "ISO-8859-1";
	
	/***
	 * Initializes character length as 32.
	 */
	public static final int MD5_HEX_LENGTH = 32;
	
	static final ThreadLocal<MessageDigest> SHA1 = new ThreadLocal<>();   // No I18N

	static final ThreadLocal<MessageDigest> SH512 = new ThreadLocal<>();  // No I18N

	static final ThreadLocal<MessageDigest> SHA256 = new ThreadLocal<>();   // No I18N

	static final ThreadLocal<MessageDigest> MD5 = new ThreadLocal<>();   // No I18N
	
	private static final ThreadLocal<Base32> BASE32_THREADLOCAL = new ThreadLocal<>();

	// -1 means the jbcrypt default; set by the system property com.zoho.resource.bcrypt.log_rounds
	private static int bcryptLogRounds = Integer.parseInt(System.getProperty("com.zoho.resource.bcrypt.log_rounds", "-1").trim());
	
	public static enum HMAC {
		/**
		 * Initializes HMAC SHA1.
		 */			
		SHA1("HmacSHA1"),

		/**
		 * Initializes HMAC SHA256.
		 */	
		SHA256("HmacSHA256"),

		/**
		 * Initializes HMAC SHA512.
		 */		
		SHA512("HmacSHA512");

		private String hashAlgo = null;
		/**
		 * Constructor to initialize the built-in HMAC types
		 * @param hashAlgo
		 */
		HMAC(String hashAlgo) {
			this.hashAlgo=hashAlgo;
		}

		public byte[] hash(byte[] key, byte[] data) throws Exception {
			SecretKeySpec signKey = new SecretKeySpec(key, hashAlgo);
			Mac mac = Mac.getInstance(hashAlgo);
			mac.init(signKey);
			return mac.doFinal(data);
		}
	}
	
	/**
	 * Returns SHA512 MessageDigest instance 
	 * @return SHA512 MessageDigest instance 
	 * @throws NoSuchAlgorithmException
	 */
	public static MessageDigest getSafeSHA512Instance() throws NoSuchAlgorithmException {
		MessageDigest md = SH512.get();
		if (md == null) {
			md = MessageDigest.getInstance("SHA-512");  // No I18N
			SH512.set(md);
		}
		return md;
	}

	/**
	 * Returns SHA-256 MessageDigest instance 
	 * @return SHA-256 MessageDigest instance 
	 * @throws NoSuchAlgorithmException
	 */
	public static MessageDigest getSafeSHA256Instance() throws NoSuchAlgorithmException {
		MessageDigest md = SHA256.get();
		if (md == null) {
			md = MessageDigest.getInstance("SHA-256");  // No I18N
			SHA256.set(md);
		}
		return md;
	}

	/**
	 * Returns SHA1 MessageDigest instance 
	 * @return SHA1 MessageDigest instance 
	 * @throws NoSuchAlgorithmException
	 */
	@Deprecated
	public static MessageDigest getSafeSHA1Instance() throws NoSuchAlgorithmException {
		MessageDigest md = SHA1.get();
		if (md == null) {
			md = MessageDigest.getInstance("SHA-1");  // No I18N
			SHA1.set(md);
		}
		return md;
	}
	
	/**
	 * Returns MD5 MessageDigest instance 
	 * @return MD5 MessageDigest instance 
	 * @throws NoSuchAlgorithmException
	 */
	@Deprecated
	public static MessageDigest getSafeMD5Instance () throws NoSuchAlgorithmException {
		MessageDigest md = MD5.get();
		if (md == null) {
			md = MessageDigest.getInstance("MD5");   //NO I18N
			MD5.set(md);
		}
		return md;
	}

	/***
	 * Gets byte array to string.
	 * @param bytes the bytes to be converted
	 * @return the string
	 */
	public static String B2S(byte[] bytes) {
		StringBuilder stringBuffer = new StringBuilder(bytes.length);
		for (byte c : bytes) {
			stringBuffer.append((char) c);
		}
		return stringBuffer.toString();
	}

	/***
	 * Decodes the Base 64 string to a byte array.
	 * @param input the Base 64 string to be decoded
	 * @return the decoded byte array
	 */
	public static byte[] S2B(String input) {
		byte[] cleartext = BASE64_DECODE(input);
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

	/***
	 * Base 64 encodes the value.
	 * @param binaryData the binary data to be encoded
	 * @param replaceNewLine the replace new line
	 * @return the string
	 */
	public static String BASE64_ENCODE(byte[] binaryData, boolean replaceNewLine) {
		String cp = Base64.getEncoder().encodeToString(binaryData);
		if (!replaceNewLine) {
			return cp;
		}
		if (cp.endsWith("\n")) {
			cp = cp.substring(0, cp.length() - 1);
		}
		StringBuilder toReturn = new StringBuilder(binaryData.length);
		for (int i = 0; i < cp.length(); i++) {
			if (cp.charAt(i) == '\n' || cp.charAt(i) == '\r') {
				continue;
			}
			toReturn.append(cp.charAt(i));
		}
		return toReturn.toString();
	}

	/***
	 * Base 64 encodes the value.
	 * @param binaryData the binary data to be encoded
	 * @return the string
	 */
	public static String BASE64_ENCODE(byte[] binaryData) {
		return BASE64_ENCODE(binaryData, false);
	}

	/***
	 * Gets Base64 decoded byte array.
	 * @param base64String the base 64 string to be decoded
	 * @return the Base 64 decoded byte array
	 */
	public static byte[] BASE64_DECODE(String base64String) {
		try {
			return Base64.getUrlDecoder().decode(base64String);
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Exception while decoding the String", e);
		}
		return Base64.getMimeDecoder().decode(base64String);
	}
	
	/***
	 * Base 64 URL Encode and remove padding the value.
	 * @param binaryData the binary data to be encoded
	 * @return the string
	 */
	public static String BASE64_URL_ENCODE(byte[] binaryData) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(binaryData);
	}


	/***
	 * Gets Base64 decoded byte array.
	 * @param base64String the base64 string to be decoded
	 * @return the Base 64 decoded byte array
	 */
	public static byte[] BASE64_URL_DECODE(String base64String) {
		return Base64.getUrlDecoder().decode(base64String);
	}

	/***
	 * Base 16 encodes the value.
	 * @param input the input
	 * @return the string
	 */
	public static String BASE16_ENCODE(byte[] input)
	{
		char b16[] = new char[input.length * 2];
		int i=0;
		for(byte c : input) {
			int low  = c & 0x0f;
			int high = (c & 0xf0) >> 4;
			b16[i++] = HEX[high];
			b16[i++] = HEX[low];
		}
		return new String(b16);
	}

	/***
	 * Gets Base16 decoded byte array.
	 * @param b16str the Base 16 string to be decoded
	 * @return the Base 16 decoded byte array
	 */
	public static byte[] BASE16_DECODE(String b16str)
	{
		int len = b16str.length(); 
		byte[] out = new byte[len/2];
		int j=0;
		for(int i=0; i<len; i+=2) {
			int c1 = INT(b16str.charAt(i));
			int c2 = INT(b16str.charAt(i+1));
			int bt= (c1 << 4) | c2 ; 
			out[j++] = (byte) bt;
		}
		return out;
	}

	/***
	 * Gets int from the character.
	 * @param c the character to be converted
	 * @return the integer
	 */
	public static int INT(char c) {
		return Integer.decode("0x" + c);
	}

	/***
	 * Gets SHA 512 encoder.
	 * @param inputs the input strings
	 * @return the sha 512 encoded byte array
	 * @throws Exception if any Exception occurs
	 */
	public static byte[] sha512(String... inputs) throws Exception {
		MessageDigest sha512Digest = getSafeSHA512Instance();
		synchronized (sha512Digest) {
			sha512Digest.reset();
			for(String input: inputs) {
				sha512Digest.update(input.getBytes("UTF-8"));
			}
			byte[] b = sha512Digest.digest();
			return b;
		}
	}

	/***
	 * Gets hexadecimal string of SHA 512 encoder.
	 * @param inputs the input strings
	 * @return the sha 512 hexadecimal string
	 * @throws Exception if any Exception occurs
	 */
	public static String sha512Hex(String... inputs) throws Exception {
		byte[] b = sha512(inputs);
		return BASE16_ENCODE(b);
	}

	/***
	 * Gets Base64 URL encoded string of SHA 512 encoder.
	 * @param inputs the input strings
	 * @return the sha 512 Base64 URL encoded string
	 * @throws Exception if any Exception occurs
	 */
	public static String sha512Base64UrlEncode(String... inputs) throws Exception {
		byte[] b = sha512(inputs);
		return BASE64_URL_ENCODE(b);
	}



	/***
	 * Gets the truncated SHA 512 hash inputs.
	 * @param resultPrefix the result prefix to be added to the resultant string (Optional)
	 * @param reqHashLength the truncated hash length
	 * @param inputs the input
	 * @return the truncated SHA 512 hash inputs
	 * @throws Exception if any Exception occurs
	 */
	public static String getTruncatedSHA512Hash(String resultPrefix, int reqHashLength, String... inputs) throws Exception{
		String result  =  sha512Base64UrlEncode(inputs);
	
		if(reqHashLength > 0 && reqHashLength < result.length()){
			result  =  result.substring(0, reqHashLength);
		}
		
		if(resultPrefix!=null){
			result=resultPrefix + "_" + result;
		}
		return result;
	}

	/***
	 * Gets the truncated hexadecimal SHA 512 hash inputs.
	 * @param resultPrefix the result prefix to be added to the resultant string (Optional)
	 * @param reqHashLength the truncated hash length
	 * @param inputs the input
	 * @return the truncated hexadecimal SHA 512 hash inputs
	 * @throws Exception if any Exception occurs
	 */
	public static String getTruncatedSHA512HashUsingBase16(String resultPrefix, int reqHashLength, String... inputs) throws Exception{
		byte[] b        =  sha512(inputs);
		String result   =  BASE16_ENCODE(b);
	
		if(reqHashLength > 0){
			result      =  result.substring(0, Math.min(reqHashLength, result.length()));
			if(resultPrefix!=null){
				result  =  resultPrefix+result;
			}
		}
	
		return result;
	}

	/***
	 * Gets Base64 encoded string of SHA 512 encoder.
	 * @param inputs the input
	 * @return the Base64 encoded string of SHA 512 encoder
	 * @throws Exception if any Exception occurs
	 */
	public static String sha512UsingBase64(String... inputs) throws Exception {
		byte[] b = sha512(inputs);
		return BASE64_ENCODE(b);
	}

	/***
	 * Gets hexadecimal string of SHA 1 encoder.
	 * @param inputs the input strings
	 * @return the sha 1 hexadecimal string
	 * @throws Exception if any Exception occurs
	 */
	@Deprecated
	public static String sha1Hex(String... inputs) throws Exception {
		MessageDigest sha1 = getSafeSHA1Instance();
		synchronized (sha1) {
			sha1.reset();
			for(String input: inputs) {
				sha1.update(input.getBytes("UTF-8"));
			} 
			byte[] b = sha1.digest();
			return BASE16_ENCODE(b);
		}
	}

	/***
	 * Gets hexadecimal string of SHA 256 encoder.
	 * @param inputs the input strings
	 * @return the sha 256 hexadecimal string
	 * @throws Exception if any Exception occurs
	 */
	public static String sha256Hex(String... inputs) throws Exception {
		MessageDigest sha2 = getSafeSHA256Instance();
		synchronized (sha2) {
			sha2.reset();
			for(String input: inputs) {
				sha2.update(input.getBytes("UTF-8"));
			}
			byte[] b = sha2.digest();
			return BASE16_ENCODE(b);
		}
	}

	/***
	 * Gets hexadecimal string of MD5 encoder.
	 * @param inputs the input strings
	 * @return the MD5 hexadecimal string
	 * @throws Exception if any Exception occurs
	 */
	@Deprecated
	public static String md5(String ...inputs) throws Exception {
		MessageDigest md5 = getSafeMD5Instance();
		synchronized (md5) {
			md5.reset();
			for(String input: inputs) {
				md5.update(input.getBytes("UTF-8"));
			}

			byte[] b = md5.digest();
			return BASE16_ENCODE(b);
		}
	}

	/***
	 * Gets hexadecimal string of MD5 Hash encoder.
	 * @param password the input strings message mostly taken as password
	 * @param salt the salty value
	 * @return the md5 hex digest
	 * @throws Exception if any Exception occurs
	 */
	@Deprecated
	public static String md5Hash(String password, String salt) throws Exception{

		if(salt == null || "0".equals(salt)) {
			return md5(password);
		} else {
			return md5(password, salt);
		}

	}

	/***
	 * Gets HMAC SHA encoded string.
	 * @param key the key string
	 * @param value the value string
	 * @return the hmac SHA encoded string
	 */
	public static String hmacSha1(String key, String value) {
		try {
			byte[] rawHmac = HMAC.SHA1.hash(BASE64_DECODE(key), value.getBytes("UTF-8"));
			return BASE64_ENCODE(rawHmac, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/***
	 * Gets generate Key.
	 * @param algorithm the algorithm based on which key has to be generated
	 * @return the Key
	 * @throws Exception if any Exception occurs
	 */
	public static byte[] generateKey(String algorithm) throws Exception{
		KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
		SecretKey key = keyGen.generateKey();
		byte[] keyBytes = key.getEncoded();

		return keyBytes;
	}

	/***
	 * Determines whether the input string is valid.
	 * @param string the string
	 * @return true, if is valid
	 */
	public static boolean isValid(String string) {
        return string != null && !string.isEmpty();   
    }
	
	/***
	 * Gets the one way bcrypt hash of the password, with the configured log rounds when set.
	 * @param password the password
	 * @return the bcrypt hash
	 */
	public static String bCrypt(String password) {
		if(bcryptLogRounds != -1) {
			return BCrypt.hashpw(password, BCrypt.gensalt(bcryptLogRounds));
		}
		return BCrypt.hashpw(password, BCrypt.gensalt());
	}

	/***
	 * Determines whether the bcrypt hash is of the password.
	 * @param password the password
	 * @param hash the bcrypt hash
	 * @return true, if the hash matches
	 */
	public static boolean bCrypt(String password, String hash) {
		return BCrypt.checkpw(password, hash);
	}

	/***
	 * Sets the log rounds of new bcrypt hashes.
	 * @param logRounds the log rounds, -1 for the default
	 */
	public static void setBCryptLogRounds(int logRounds) {
		bcryptLogRounds = logRounds;
	}

	/**
	 * Returns the encoded string of base32 encoded byte array
	 * @param input the byte array which should be Base32 encoded
	 * @return the encoded string of base32 encoded byte array
	 */
	public static String BASE32_ENCODE(byte[] input) {
		Base32 base32 = BASE32_THREADLOCAL.get();
		if(base32 == null) {
			base32 = new Base32();
		}
		BASE32_THREADLOCAL.set(base32);

		return base32.encodeAsString(input);
	}

	/**
	 * Return the decoded byte array of Base32 encoded string
	 * @param input the Base32 encoded string to be decoded as byte array
	 * @return the decoded byte array of Base32 encoded string
	 */
	public static byte[] BASE32_DECODE(String input) {
		Base32 base32 = BASE32_THREADLOCAL.get();
		if(base32 == null) {
			base32 = new Base32();
		}
		BASE32_THREADLOCAL.set(base32);

		return base32.decode(input);
	}

	public static enum RSA {
		/**
		 * The Sha 256.
		 */			
		SHA256("SHA256withRSA");

		String value = null;

		RSA(String value) {
			this.value = value;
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
	
	public static enum HashTypes {

		/**
		 * MD5 Hash Type.
		 */	
		@Deprecated
		MD5 ("MD5"),

		/**
		 * SHA512 Hash Type.
		 */	
		SHA512 ("SHA512"),

		/**
		 * BCRYPT Hash Type.
		 */
		BCRYPT ("BCRYPT");

		/** The hashtype. */
		private String hashtype;

		/**
		 * Represents the fully qualified name
		 *
		 * @param hashtype the stype represented
		 */
		HashTypes(String hashtype) {
			this.hashtype = hashtype;
		}

		/**
		 * Determines the hashtype
		 *
		 * @return the hashtype
		 */
		public String getHashType() {
			return this.hashtype;
		}
	}

	/**
	 * Gets Murmur hash 64A algorithm result as long value.
	 * @param data the input byte array to be hashed
	 * @param seed the seed value to be used
	 * @return the Murmur hash 64A algorithm result as long value
	 */
	public static long murmurhash_64AAsLong (byte[] data, int seed) {
		
		ByteBuffer buf = ByteBuffer.wrap(data);
		ByteOrder byteOrder = buf.order();
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		long m = 0xc6a4a7935bd1e995L;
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
		return h;
	}

	/**
	 * Gets Murmur hash 64A algorithm result as string value.
	 * @param data the input byte array to be hashed
	 * @param seed the seed value to be used
	 * @return the Murmur hash 64A algorithm result as string value
	 */
	public static String murmurhash_64A (byte[] data, int seed){
		return String.valueOf(murmurhash_64AAsLong(data, seed));
	}

	/**
	 * Gets Murmur hash 64A algorithm result as string value.
	 * @param data the input String to be hashed
	 * @param seed the seed value to be used
	 * @return the Murmur hash 64A algorithm result as string value
	 */
	public static String murmurhash_64A (String data, int seed){
		return murmurhash_64A(data.getBytes(), seed);
	}

	/***
	 * Decompress the bytes and returns the inflated string encoded in UTF-8 
	 * @param bytes the data to uncompress
	 * @return the inflated string
	 * @throws IOException
	 * @throws DataFormatException 
	 */
	public static String inflate(byte[] bytes) throws IOException, DataFormatException {
		return inflate(bytes, null);
	}

	/***
	 * Decompress the bytes and returns the inflated value in the String
	 * @param bytes the data to uncompress
	 * @param charSet the charset encoding, Optional(Default - UTF-8)
	 * @return the inflated string
	 * @throws IOException
	 * @throws DataFormatException 
	 */
	public static String inflate(byte[] bytes, Charset charSet) throws IOException, DataFormatException {
		if (bytes == null) {
			LOGGER.log(Level.WARNING, "Input byte array is null");
			return null;
		}
		Inflater inflater = new Inflater(true);
		inflater.setInput(bytes);
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[1024];
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && inflater.needsInput()) {
					break;
				}
				bos.write(buffer, 0, count);
			}
			charSet = charSet != null ? charSet : StandardCharsets.UTF_8;
			String s = new String(bos.toByteArray(), charSet);
			return s;
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "ZipException occurred while inflating input bytes",e);
			return new String(bytes);
		} finally {
			inflater.end();
		}
	}

	/***
	 * Compress the given value to byte array using Deflation algorithm
	 * @param value the String data to compress
	 * @param compressionLevel the compressionLevel
	 * @param charSet the <code>Charset<code> of the data, Optional(default - UTF-8)
	 * @return the byte array of the compressed data
	 */
	public static byte[] deflate (String value,int compressionLevel, Charset charSet) {
		try{
			if(value!=null){
				charSet = charSet != null ? charSet : StandardCharsets.UTF_8;
				byte[] bytes = value.getBytes(charSet);
				Deflater deflater = new Deflater(compressionLevel, true);
				try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); DeflaterOutputStream dos = new DeflaterOutputStream(bos,deflater)) {
					dos.write(bytes);
					dos.finish();
					return bos.toByteArray();
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Exception while deflating ", e);
				} finally {
					deflater.end();
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while deflating ", e);
		}
		return new byte[0];
	}

	/***
	 * Compress the given byte array using gzip algorithm
	 * @param data the byte array to compressed
	 * @return the GZIP compressed byte array
	 * @throws IOException
	 */
	public static byte[] compressWithGzip(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
			gzipOutputStream.write(data);
			gzipOutputStream.finish();
			return byteArrayOutputStream.toByteArray();
		}
	}

	/***
	 * Decompress the given byte array using gzip
	 * @param data the GZIP compressed byte array
	 * @return the uncompressed byte array
	 * @throws IOException
	 */
	public static byte[] decompressWithGzip(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream)) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzipInputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			return byteArrayOutputStream.toByteArray();
		}
	}

	// ECDSA

	public static byte[] generateECDSASignature(PrivateKey privateKey, byte[] data) throws Exception {
		if(privateKey != null && data != null) {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(privateKey);
			signature.update(data);	
			return signature.sign();
		}	
		return null;
	}

	/**
	 * Generates Public Key with the Public Key Bytes
	 * @param bytes PublicKey byte array
	 * @return PublicKey instance of generated PublicKey
	 * @throws Exception if Exception occurs while generating Public Key
	 */
	public static PublicKey buildECDSAPublicKey(byte[] bytes) throws Exception {   
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
		KeyFactory keyFactory = KeyFactory.getInstance("EC");
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * Generates Private Key with the Private Key Bytes
	 * @param bytes Private Key Byte Array to generate the Private Key
	 * @return PrivateKey instance of generated Private Key
	 * @throws Exception if Exception occurs while generating Private Key
	 */
	public static PrivateKey buildECDSAPrivateKey(byte[] bytes) throws Exception {    
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytes);
		KeyFactory keyFactory = KeyFactory.getInstance("EC");  
		return  keyFactory.generatePrivate(spec);
	}

	public static boolean verifyECDSASignature(PublicKey publicKey, byte[] signatureBytes, byte[] data) throws Exception {
		if(publicKey != null && data != null && signatureBytes != null) {
			try {
				Signature signature = Signature.getInstance("SHA256withECDSA");
				signature.initVerify(publicKey);
				signature.update(data);
				return signature.verify(signatureBytes);	
			} catch (Exception exception) {
				LOGGER.log(Level.SEVERE, "@@@Exception occured while verification of ECDSA Signature", exception);
			}
		}
		return false;
	}

	public static KeyPair generateECDSAP256KeyPair() throws Exception {
		KeyPairGenerator keyPair = KeyPairGenerator.getInstance("EC");
		keyPair.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
		return keyPair.generateKeyPair();
	}

}
