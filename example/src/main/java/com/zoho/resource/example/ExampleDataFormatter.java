package com.zoho.resource.example;

import com.zoho.resource.ResourceDataFormatter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data formatter of the cipher-text data type IAM_CTEXT (udt of the module Accounts'
 * rest-properties.yml): AES-128 with a key made from the system property example.cipher.key
 * (default "example"), Base64 text. The same value always gives the same text, so a criteria on an
 * encrypted column can compare with the encrypted value. Values stored before encryption may be
 * plain (not completely encrypted), so criteria match both forms.
 */
public class ExampleDataFormatter implements ResourceDataFormatter {

	private final SecretKeySpec key;

	public ExampleDataFormatter() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(System.getProperty("example.cipher.key", "example").getBytes(StandardCharsets.UTF_8));
		key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	@Override
	public boolean isEncryptionEnabled(String dataType) {
		return true;
	}

	@Override
	public boolean isCompletelyEncrypted(String dataType) {
		return false;
	}

	@Override
	public Object getEncryptedData(String dataType, Object value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(value.toString().getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public Object getEncryptedData(String dataType, Object value, boolean isQuery) throws Exception {
		return getEncryptedData(dataType, value);
	}

	@Override
	public Object getDecryptedData(String dataType, Object value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(value.toString())), StandardCharsets.UTF_8);
	}
}
