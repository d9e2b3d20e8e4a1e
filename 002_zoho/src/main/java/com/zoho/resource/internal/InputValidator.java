/*
 * Holds one validator per REST context, built on first request and cached in a static map.
 * Building it moves every column's AllowedValues out of the data dictionary into a table-to-column
 * map. Row changes and single values are then checked against that map: empty strings pass, "xss:"
 * patterns detect or filter XSS, "dontdisturb" patterns pass, and everything else goes to
 * AllowedValues.validateInput. Detected XSS raises ResourceException with INPUT_ERROR_101, and
 * every other failure raises INPUT_ERROR_102.
 */
package com.zoho.resource.internal;

import com.adventnet.db.persistence.metadata.AllowedValues;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.iam.security.SecurityFilterProperties;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.Row;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto;
import com.zoho.resource.util.RESTUtil;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InputValidator {
	private static final Logger LOGGER = Logger.getLogger(InputValidator.class
			.getName());
	/**
	 * Keyed by whatever name the addRowValidator callers pass; getInstance uses the REST context.
	 */
	private static HashMap<String, InputValidator> rowValidatorInstance = new HashMap<String, InputValidator>();
	/**
	 * Maps table name to column name to AllowedValues. It stays null until init runs, and the
	 * lookup methods expect it to be set.
	 */
	private HashMap<String, HashMap<String, AllowedValues>> allowedValuesMap = null;
	private boolean isInputValidationEnabled = false;

	public static InputValidator initialize(String restContext) throws MetaDataException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		return getInstance(restContext);
	}

	/**
	 * Synchronized with addRowValidator, so concurrent first calls for one context build a single
	 * instance. When a validator class is configured, it must be an InputValidator subclass with
	 * an accessible no-argument constructor. Validation is switched on only when the configured
	 * type equals "rest", ignoring case.
	 */
	public static synchronized InputValidator getInstance(String restContext) throws MetaDataException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		InputValidator instance = rowValidatorInstance.get(restContext);
		if (instance == null) {
			RESTProperties rp = RESTProperties.getInstance(restContext);
			String moduleName = rp.getModuleName();

			String inputValidatorClass = rp.getInputValidatorClass();
			if (inputValidatorClass != null) {
				instance = (InputValidator) RESTUtil.getClass(
						inputValidatorClass).newInstance();
			} else {
				instance = new InputValidator();
			}
			instance.init(moduleName);
			
			instance.setInputValidationEnabled("rest".equalsIgnoreCase(rp.getInputValidationType()));
			addRowValidator(restContext, instance);

		}
		return instance;
	}

	protected InputValidator() {
	}

	/**
	 * The body runs only while the map is null, so a second call changes nothing, even with
	 * another module name.
	 */
	public synchronized void init(String moduleName) throws MetaDataException {
		if (allowedValuesMap == null) {
			List<TableDefinition> tds = MetaDataUtil.getDataDictionary(
					moduleName).getTableDefinitions();
			allowedValuesMap = new HashMap<String, HashMap<String, AllowedValues>>(
					tds.size());
			for (TableDefinition td : tds) {
				List<ColumnDefinition> columns = td.getColumnList();
				for (ColumnDefinition cd : columns) {
					AllowedValues av = cd.getAllowedValues();
					if (av != null) {
						HashMap<String, AllowedValues> table = allowedValuesMap
								.get(td.getTableName());
						if (table == null) {
							// Sized by the table's column count, which bounds how many of its
							// columns can carry allowed values.
							table = new HashMap<String, AllowedValues>(
									td.columnCount());
							allowedValuesMap.put(td.getTableName(), table);
						}
						table.put(cd.getColumnName(), av);
						// set to null to prevent row classes from doing
						// validation
						cd.setAllowedValues(null);
					}
				}
			}
		}
	}

	public boolean containsAllowedValues(String tableName) {
		return allowedValuesMap.get(tableName) != null;
	}

	public HashMap<String, AllowedValues> getAllowedValues(String tableName) {
		return allowedValuesMap.get(tableName);
	}

	public AllowedValues getAllowedValues(String tableName, String columnName) {
		HashMap<String, AllowedValues> av = allowedValuesMap.get(tableName);
		return av != null ? av.get(columnName) : null;
	}

	/**
	 * Loads the class through the current thread's context class loader, so the class must be
	 * visible to that loader.
	 */
	public static InputValidator addRowValidator(String moduleName, String className)
			throws MetaDataException, InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<InputValidator> cl = (Class<InputValidator>) Thread
				.currentThread().getContextClassLoader().loadClass(className);
		return addRowValidator(moduleName, cl);
	}

	public static InputValidator addRowValidator(String moduleName,
			Class<InputValidator> validator) throws MetaDataException,
			InstantiationException, IllegalAccessException {
		InputValidator rowValidator = validator.newInstance();
		rowValidator.init(moduleName);
		return addRowValidator(moduleName, rowValidator);
	}

	/**
	 * Replaces any validator already stored under the same name.
	 */
	public static synchronized InputValidator addRowValidator(String moduleName, InputValidator validator)
			throws MetaDataException {
		rowValidatorInstance.put(moduleName, validator);
		return validator;
	}

	public void validate(Row row) throws ResourceException {
		// Only tables with allowed values configured are validated
		if (isInputValidationEnabled() && containsAllowedValues(row.getTableName())) {
			int[] changedColumns = row.getChangedColumnIndex();
			if (changedColumns != null) {
				for (int changedColumn : changedColumns) {
					// Row column indexes are 1-based but the column-name list is 0-based, so
					// changed index 3 names the third column, at list position 2.
					String colName = (String) row.getColumns().get(changedColumn - 1);
					Object value = row.get(changedColumn);
					validate(row, changedColumn, row.getTableName(), colName, value);
				}
			}

		}
	}

	private void validate(Row row, int changedColumn, String tableName,
			String columnName, Object value) throws ResourceException {
		boolean validationSuccess = false;
		AllowedValues allowedValues = getAllowedValues(tableName, columnName);
		String pattern = null;
		if (allowedValues != null) {

			pattern = allowedValues.getPattern();

			// An empty String passes before any pattern is examined.
			if (value instanceof String && ((String) value).isEmpty()) {
				// give pass for empty string
				validationSuccess = true;
			} else if (pattern != null && pattern.startsWith("xss:")) {
				// "xss:throwerror" rejects values that SecurityUtil.detectXSS flags. "xss:<name>"
				// runs the value through the named XSSUtil filter and writes the result back into
				// the row. Any other part count, such as "xss:a:b", leaves validationSuccess false
				// and ends in INPUT_ERROR_102.
				String[] xssPatterns = pattern.trim().split(":");
				String strValue = (String) value;
				if (xssPatterns.length == 2) {
					if ("throwerror".equalsIgnoreCase(xssPatterns[1])) {
						boolean xssDetected = SecurityUtil.detectXSS(strValue);

						if (xssDetected) {
							LOGGER.log(
									Level.WARNING,
									"XSS Detected Table {0}, Column {1}, Value {2}",
									new Object[] { tableName, columnName, value });
							throw new ResourceException(
									ResourceException.ResourceErrorCode.INPUT_ERROR_101,
									"XSS Detected in the column " + columnName);
						} else {
							validationSuccess = true;
						}
					} else {
						SecurityFilterProperties fp = SecurityFilterProperties
								.getInstance(SecurityUtil.getCurrentWebApp());
						if (fp != null) {
							// In case for existing XSSUtil, set new value
							String filterdValue = fp.getXSSUtil(xssPatterns[1])
									.filterXSS(strValue);
							// With no row, as in the resource-name overload, the filtered value is
							// computed but not stored anywhere.
							if (row != null) {
								row.set(changedColumn, filterdValue);
							}
						}
						validationSuccess = true;
					}
				}
			} else if (pattern != null && pattern.startsWith("dontdisturb")) {
				validationSuccess = true;
			} else {
				try {
					// Any exception from validateInput is logged and turned into INPUT_ERROR_102,
					// and the cause goes only to the FINE log.
					allowedValues.validateInput(value);
					validationSuccess = true;
				} catch (Exception e) {
					LOGGER.log(
							Level.WARNING,
							"Allowed values match failed. Table {0}, Column {1}, Value {2}",
							new Object[] { tableName, columnName, value });
					LOGGER.log(Level.FINE, null, e);
					throw new ResourceException(ResourceException.ResourceErrorCode.INPUT_ERROR_102,
							"Parameter validation failed column " + columnName);
				}
			}
			if (!validationSuccess) {
				LOGGER.log(Level.WARNING,
						"Parameter validation failed. Table {0}, Column {1}, Value {2}",
						new Object[] { tableName, columnName, value });
				throw new ResourceException(ResourceException.ResourceErrorCode.INPUT_ERROR_102,
						"Parameter validation failed column " + columnName);
			}
		} else {
			// Columns without allowed values pass without an error.
			LOGGER.log(Level.FINE,
					"Allowed values not configured. Table {0}, Column {1}",
					new Object[] { tableName, columnName });
		}
	}
	
	

	public boolean isInputValidationEnabled() {
		return isInputValidationEnabled;
	}
	
	public void setInputValidationEnabled(boolean isInputValidationEnabled) {
		this.isInputValidationEnabled = isInputValidationEnabled;
	}

	/**
	 * Resolves the resource's table through its metadata and validates one value without a row.
	 * Unlike validate(Row), it does not consult isInputValidationEnabled.
	 */
	public void validate(String resourceName, String columnName, Object value) throws ResourceException {
		ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
		validate(null, -1, rmd.getTableName(), columnName, value);
	}
}
