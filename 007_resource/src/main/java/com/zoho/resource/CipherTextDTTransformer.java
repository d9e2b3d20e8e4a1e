/*
 * Converts column values on write and read. transform hands plain values to the parent class for
 * encryption, returns values prefixed "enc_" as they are, and returns escaped values unencrypted;
 * unTransform decrypts only "enc_" text and passes everything else through as a string.
 */
package com.zoho.resource;

public class CipherTextDTTransformer extends ResourceDTTransformer
{

	@Override
	public final Object transform(String tableName, String columnName, Object value, String dataType) throws Exception
	{
		if(value == null)
			return null;
		String columnValue = value.toString();
		if(columnValue.startsWith("enc_"))
		{ 
			return columnValue;
		}
		if(columnValue.startsWith("@@ignoresplitter@@_"))
		{ 
			// The marker holds no underscore, so "@@ignoresplitter@@_abc" returns "abc", stored
			// unencrypted.
			return columnValue.split("_",2)[1];
		}
		else
		{ 
			 return super.getEncryptedData(dataType, columnValue);
		}
	}

	@Override
	public final Object unTransform(String tableName, String columnName, Object value, String dataType) throws Exception
	{
		if(value == null)
			return null;
		  String cipherText = value.toString();
		 if(!cipherText.isEmpty() && cipherText.startsWith("enc_"))
			 return super.getDecryptedData(dataType,cipherText.split("_",2)[1]);
		 else
			 return cipherText;
	}
}
