/*
 * Adapts per-data-type transformers and formatters to the database layer's DTTransformer hook and
 * to ResourceDataFormatter. transform and unTransform delegate to the transformer registered
 * statically for the data type, and transform also checks that the result fits the column. The
 * formatter methods delegate to the formatter registered under this instance's module name. Data
 * types with nothing registered pass through unchanged.
 */
package com.zoho.resource;

import com.adventnet.db.adapter.DTTransformer;
import com.adventnet.ds.query.Column;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceDTTransformer implements DTTransformer, ResourceDataFormatter{
	
	private static final Logger LOGGER = Logger.getLogger(ResourceDTTransformer.class.getName());
	
	/**
	 * Created lazily without locking. Whichever getInstance call runs first fixes the module name,
	 * so a later getInstance("X") still returns that first instance.
	 */
	private static ResourceDTTransformer dttransformer = null;
	private String moduleName ;
	protected static final String ENCRYPTION_PREFIX = "enc_";
	public static final String IGNORE_ENCRYPTION_PREFIX = "@@ignoresplitter@@_";
	
	public ResourceDTTransformer(){
		// The module name comes from the com.zoho.resource.modulename system property, with a
		// built-in default when it is unset.
		moduleName = System.getProperty("com.zoho.resource.modulename", "Accounts");
	}
	
	private ResourceDTTransformer(String moduleName){
		this.moduleName = moduleName;
	}
	
	public static ResourceDTTransformer getInstance(String moduleName){
		if(dttransformer == null){
			dttransformer = moduleName !=null ? new ResourceDTTransformer(moduleName) :  new ResourceDTTransformer();
		}
		return dttransformer;
	}
	
	public static ResourceDTTransformer getInstance(){
		if(dttransformer == null){
			dttransformer = new ResourceDTTransformer();
		}
		return dttransformer;
	}
	
	public String getModuleName(){
		return moduleName;
	}
	
	@Override
	public Object transform(String tableName, String columnName, Object value, String dataType) throws Exception {
		try {
			// A missing transformer or a null value returns before the table and column checks, so
			// null names are rejected only when a transform would actually run.
			if (RESTProperties.getResourceTransformer(dataType) == null || value == null) {
				return value;
			} else if (columnName == null || tableName == null) {
				throw new IllegalArgumentException(" Nullable TableName / ColumnName");
			}
			Object encryptedValue= RESTProperties.getResourceTransformer(dataType).transform(tableName, columnName, value, dataType);
			// Length is measured on the string form of the transformed value; for example, a
			// 120-character result for a column with max length 100 is rejected with
			// IllegalStateException.
			Column column =Column.getColumn(tableName, columnName);
			int columnMaxLength = column.getDefinition().getMaxLength();
			int encryptedValueLength = String.valueOf(encryptedValue).length();
				if (encryptedValueLength <= columnMaxLength)
					{
						return encryptedValue;
					}
					else
					{
						String log= "Encrypted value was greater than the column's max length - TableName : " 
						+ tableName + " / ColumnName : " + columnName;
						LOGGER.log(Level.WARNING, log);
						throw new IllegalStateException(log);
					}
			}
			catch(Exception e){
				// Every failure, including the two thrown above, is logged at SEVERE and rethrown,
				// so the write fails instead of storing the value.
				String log = "Exception while Encrypting - Table : " + tableName 
				+ " / ColumnName : " + columnName + " DataType : " + dataType;
				LOGGER.log(Level.SEVERE, log, e);
				throw e;
			}
	}

	@Override
	public Object unTransform(String tableName, String columnName, Object value, String dataType) throws Exception {
		try{
			if(RESTProperties.getResourceTransformer(dataType) == null || value == null){
				return value;
			}
			else if(columnName == null || tableName == null){
				throw new IllegalArgumentException(" Nullable TableName / ColumnName");
			}
			return RESTProperties.getResourceTransformer(dataType).unTransform(tableName, columnName, value, dataType);
		}
		catch(Exception e){
			// Unlike transform, failures here are logged and the stored value is returned as is,
			// so the read still succeeds with the raw data.
			String log = "Exception while Decrypting - Table : " + tableName 
			+ " / ColumnName : " + columnName + " DataType : " + dataType;
			LOGGER.log(Level.SEVERE, log, e);
			return value;
		}
	}

	@Override
	public Object getEncryptedData(String dataType, Object value, boolean isQuery)
			throws Exception {
		// Parsed as (not enabled and not a query) or no formatter. So with a formatter present, a
		// query value is always prefixed: isQuery true on a disabled type still yields "enc_" plus
		// the formatter output, while a non-query value of a disabled type comes back unchanged.
		if(!this.isEncryptionEnabled(dataType) && !isQuery ||
				RESTProperties.getInstance(moduleName).getDataFormatter(dataType) == null)
			return value;
		return ENCRYPTION_PREFIX
				+ RESTProperties.getInstance(moduleName).getDataFormatter(dataType).getEncryptedData(dataType, value);
	}

	@Override
	public Object getEncryptedData(String dataType, Object value)
			throws Exception {
		return getEncryptedData(dataType, value, false);
	}

	@Override
	public boolean isEncryptionEnabled(String dataType) {
		if(RESTProperties.getInstance(moduleName).getDataFormatter(dataType) != null)
			return RESTProperties.getInstance(moduleName).getDataFormatter(dataType).isEncryptionEnabled(dataType);
		return false;
	}

	@Override
	public boolean isCompletelyEncrypted(String dataType) {
		if(RESTProperties.getInstance(moduleName).getDataFormatter(dataType) != null)
			return RESTProperties.getInstance(moduleName).getDataFormatter(dataType).isCompletelyEncrypted(dataType);
		return false;
	}

	@Override
	public Object getDecryptedData(String dataType, Object value)
			throws Exception {
		if(RESTProperties.getInstance(moduleName).getDataFormatter(dataType) != null)
			return RESTProperties.getInstance(moduleName).getDataFormatter(dataType).getDecryptedData(dataType, value);
		return value;
	}
	
}
