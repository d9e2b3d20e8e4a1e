/*
 * Declares the encryption hooks a per-data-type formatter provides; ResourceDTTransformer
 * implements it by delegating to the formatter registered for its module.
 */
package com.zoho.resource;

public interface ResourceDataFormatter {
	public boolean isEncryptionEnabled(String dataType);
	public boolean isCompletelyEncrypted(String dataType);
	public Object getEncryptedData(String dataType, Object value) throws Exception;
	public Object getEncryptedData(String dataType, Object value, boolean isQuery) throws Exception;
	public Object getDecryptedData(String dataType, Object value) throws Exception;
}
