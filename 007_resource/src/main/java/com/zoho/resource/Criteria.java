/*
 * Models a filter condition of the form resource.attr comparator value, with AND and OR child
 * conditions that make it a tree. The main constructor checks its inputs and looks up column
 * metadata. For data types that have a transformer, it rewrites the value into encrypted forms,
 * and may widen EQUALS to IN so that plain and encrypted stored values both match. toJSONObject
 * and the JSON constructor round-trip the tree, and the copy constructor and tenant cloning are
 * built on that round trip. Recursive walkers collect resource and table names, test columns and
 * render a readable form.
 */
package com.zoho.resource;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.ds.query.Column;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Criteria {

	private static final Logger LOGGER = Logger.getLogger(Criteria.class.getName());

	/**
	 * module and resource select the metadata entry. attr is the column name, which the Resource
	 * constructors upper-case to match getColumn.
	 */
	private String module, resource, attr;
	private Comparator comparator;
	private Object value;

	/**
	 * The declared order differs from the numeric codes, so ordinal() cannot stand in for
	 * getOperatorType().
	 */
	public enum Comparator {
		EQUALS(0),
		NOT_EQUALS(1),
		STARTS_WITH(10),
		ENDS_WITH(11),
		CONTAINS(12),
		NOT_CONTAINS(13),
		GREATER_THAN(5),
		LESS_THAN(7),
		GREATER_EQUALS(4),
		LESS_EQUALS(6),
		NOT_IN(9),
		IN(8),
		LIKE(2),
		NOT_LIKE(3),
		BETWEEN(14),
		NOT_BETWEEN(15);

  		private final int operatorType;

  		Comparator(int operatorType) {
    		this.operatorType = operatorType;
  		}

  		public int getOperatorType() {
    		return operatorType;
		}
		
		/**
		 * For these comparators, getValueAsArray turns the value into an array and
		 * getValueToTransfer joins it back with commas.
		 */
		public boolean isMultiValue(){
			return ((this == IN) || (this == NOT_IN) || (this == BETWEEN) || (this == NOT_BETWEEN));
		}
	}

	/**
	 * Chooses which part of a timestamp is compared. TIME has no function name and compares the
	 * raw milliseconds.
	 */
	public enum TimePeriod {
		HOUR("HOUR"), DAY("DAY"), MONTH("MONTH"), YEAR("YEAR"), DATE("DATE"), TIME(null);

		private String mysqlFunc = null;

		TimePeriod(String func) {
			this.mysqlFunc = func;
		}

		/**
		 * Uses the default time zone. MONTH adds 1 because Calendar.MONTH starts at zero, so
		 * January yields 1. DATE yields a yyyy-MM-dd string, and TIME and any other case return
		 * the input millis unchanged.
		 */
		public Object getActualValue(long timeInMillis) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeInMillis);
			switch (this) {
				case HOUR: return cal.get(Calendar.HOUR_OF_DAY);
				case DAY: return cal.get(Calendar.DAY_OF_MONTH);
				case MONTH: return cal.get(Calendar.MONTH) + 1;
				case YEAR: return cal.get(Calendar.YEAR);
				case DATE:
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					return format.format(cal.getTime());
				case TIME:
				default:
					return timeInMillis;
			}
		}

		public String getMysqlFunc() {
			return mysqlFunc;
		}
	}

	private boolean caseSensitive = false;
	/**
	 * These stay null until the first and() or or() call. hasAND and hasOR treat null and empty
	 * lists the same way.
	 */
	private List<Criteria> ands, ors;

	private TimePeriod timePeriod = null;

	/**
	 * Preconditions: module must be non-null but may be empty, resource and attr must be
	 * non-empty, and comparator must be non-null. Otherwise the else branch throws
	 * NullPointerException.
	 */
	public Criteria(String module, String resource, String attr, Comparator comparator, Object value, boolean caseSenitive) {
		if (module != null && resource != null && !resource.isEmpty() && attr != null && !attr.isEmpty() && comparator != null) {
			this.module = module;
			this.resource = resource;
			this.attr = attr;
			this.comparator = comparator;
			this.value = value;
			this.caseSensitive = caseSenitive;

			Object modifiedValue = null;
			ResourceProto.ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(this.module, this.resource);
			// getColumn is only called when metadata exists, because getTableName dereferences the
			// metadata lookup without a check.
			Column column = rmd != null ? getColumn() : null;
			ColumnDefinition columnDefinition = column != null ? column.getDefinition() : null;
			if ((columnDefinition != null) && (RESTProperties.getResourceTransformer(columnDefinition.getDataType()) != null)) {
				try {
					boolean isEqualsOrNotEquals = this.comparator.equals(Comparator.EQUALS) || this.comparator.equals(Comparator.NOT_EQUALS);
					boolean isInOrNotIn = this.comparator.equals(Comparator.IN) || this.comparator.equals(Comparator.NOT_IN);
					boolean isSystemCompletelyEncrypted = ResourceDTTransformer.getInstance().isCompletelyEncrypted(columnDefinition.getDataType());

					// For fully encrypted types, an EQUALS or NOT_EQUALS value is replaced by its
					// single encrypted string. A null value is left as it is.
					if( isSystemCompletelyEncrypted && isEqualsOrNotEquals && value != null){
						String encrytedValue = (String) ResourceDTTransformer.getInstance().getEncryptedData(columnDefinition.getDataType(), value, true);
						modifiedValue = encrytedValue;
					} else if( !isSystemCompletelyEncrypted && isEqualsOrNotEquals){
						String[] modifiedValueArray = getEncryptedData(isSystemCompletelyEncrypted, columnDefinition.getDataType(), value);
						if (modifiedValueArray.length > 0) {
							this.comparator = this.comparator.equals(Comparator.EQUALS) ? Comparator.IN : Comparator.NOT_IN;
							modifiedValue = modifiedValueArray;
						}
					} else if( isInOrNotIn ) {
						String[] modifiedValueArray = getEncryptedData(isSystemCompletelyEncrypted, columnDefinition.getDataType(), value);
						if (modifiedValueArray.length > 0) {
							modifiedValue = modifiedValueArray;
						}
					}
				} catch (Exception e) {
					// Any failure while encrypting aborts construction, so no criteria is built
					// with an unconverted value.
					throw new IllegalStateException("Exception while handling encryption in criteria", e);
				}
			}

			// modifiedValue stays null when no rewrite applied, and the caller's value is then
			// kept.
			this.value = (modifiedValue != null) ? modifiedValue : value;
		} else {
			throw new NullPointerException("resource and attr and comparator should not be NULL or Empty");
		}
	}

	/**
	 * Criteria on a resource of whichever loaded module has it; an unknown resource throws
	 * NullPointerException like a missing module.
	 */
	public Criteria(String resource, String attr, Comparator comparator, Object value, boolean caseSenitive) {
		this(ResourceMetaDataUtil.getInstance(resource) != null ? ResourceMetaDataUtil.getInstance(resource).getModuleName() : null, resource, attr, comparator, value, caseSenitive);
	}

	public Criteria(Resource attr, Comparator comparator, Object value, boolean caseSenitive) {
		this(attr.module(), attr.resourceName(), attr.column().toUpperCase(), comparator, value, caseSenitive);
	}

	public Criteria(Resource attr, Comparator comparator, Object value) {
		this(attr, comparator, value, false);
	}

	public Criteria(Resource attr, Object value) {
		this(attr, Comparator.EQUALS, value);
	}

	public Criteria(Resource attr, Comparator comparator, Object... value) {
		this(attr, comparator, URI.concat(",", value));
	}

	public Criteria(Resource attr, TimePeriod timePeriod, Comparator comparator, Object value) {
		this(attr, comparator, value);
		// The time period is set only after the main constructor has already run its encryption
		// rewrite.
		this.timePeriod = timePeriod;
	}

	public Criteria(String source) throws JSONException {
		this(new JSONObject(source));
	}

	/**
	 * Sets the fields directly, so there is no null check and no encryption rewrite. optString
	 * makes "v" a string, so multi-values come back comma-joined, and a missing "m" becomes an
	 * empty module.
	 */
	public Criteria(JSONObject json) throws JSONException {
		module = json.optString("m");
		resource = json.getString("r");
		attr = json.getString("a");

		value = json.optString("v", null);
		caseSensitive = json.optBoolean("s", false);

		Object comparatorObj = json.get("c");
		// An enum instance appears when the JSONObject came straight from toJSONObject. Parsed
		// text carries the constant's name instead.
		if (comparatorObj instanceof Comparator) {
			comparator = (Comparator) comparatorObj;
		} else if (comparatorObj instanceof String) {
			comparator = Comparator.valueOf((String) comparatorObj);
		} else {
			throw new JSONException("Invalid type for 'c'");
		}

		if (json.has("tp")) {
			Object timePeriodObj = json.get("tp");
			if (timePeriodObj instanceof TimePeriod) {
				timePeriod = (TimePeriod) timePeriodObj;
			} else if (timePeriodObj instanceof String) {
				timePeriod = TimePeriod.valueOf((String) timePeriodObj);
			} else {
				throw new JSONException("Invalid type for 'tp'");
			}
		}

		// toJSONObject stores each child as a JSON string, so each one is read with getString and
		// parsed recursively.
		if (json.has("ands")) {
			JSONArray array = json.getJSONArray("ands");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				and(new Criteria(array.getString(i)));
			}
		}

		if (json.has("ors")) {
			JSONArray array = json.getJSONArray("ors");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				or(new Criteria(array.getString(i)));
			}
		}
	}

	public Criteria(Criteria criteria) throws JSONException {
		// Copying goes through JSON, so children are copied deeply. The value comes back in its
		// transfer form: comma-joined strings, or millis instead of Calendar.
		this(criteria.toJSONObject());
	}

	/**
	 * Clones with module and resource prefixed with tenant
	 *
	 * @return cloned Criteria with prefixed tenant
	 */
	public Criteria cloneWithTenantPrefix() throws JSONException {
		Criteria clone = new Criteria(this);

		// setModule also sets the module on every child of the copy. The child loops below then
		// replace each child with its own tenant clone, so their resources get the prefix too. For
		// example, resource "User" becomes "tenantUser".
		clone.setModule("tenant");
		clone.setResource("tenant" + clone.getResource());
		if(clone.hasAND()){
			List<Criteria> tenantAnds = new ArrayList<>();
			for(Criteria c : clone.getANDs()) {
				tenantAnds.add(c.cloneWithTenantPrefix());
			}
			clone.ands = tenantAnds;
		}
		if(clone.hasOR()){
			List<Criteria> tenantOrs = new ArrayList<>();
			for(Criteria c : clone.getORs()) {
				tenantOrs.add(c.cloneWithTenantPrefix());
			}
			clone.ors = tenantOrs;
		}
		return clone;
	}

	public String getAttr() {
		return attr;
	}

	public Criteria setAttr(String attr) {
		this.attr = attr;
		return this;
	}

	public boolean isCaseSenitive() {
		return caseSensitive;
	}

	public Criteria setCaseSenitive(boolean caseSenitive) {
		this.caseSensitive = caseSenitive;
		return this;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public Criteria setComparator(Comparator comparator) {
		this.comparator = comparator;
		return this;
	}

	public String getResource() {
		return resource;
	}

	/**
	 * Unlike setResource, this propagates recursively through all AND and OR children.
	 */
	public void setModule(String module) {
		this.module = module;

		if(hasAND()){
		  for(Criteria c : ands) {
		    c.setModule(module);
		  }
		}

		if(hasOR()) {
		  for(Criteria c : ors) {
        c.setModule(module);
      }
    }
	}

	public String getModule() {
		return module;
	}

	public Criteria setResource(String resource) {
		this.resource = resource;
		return this;
	}

	public Object getValue() {
		return value;
	}

	public Criteria setValue(Object value) {
		this.value = value;
		return this;
	}

	public boolean isTimePeriod() {
		return timePeriod != null;
	}

	public void setTimePeriod(TimePeriod tp) {
		this.timePeriod = tp;
	}

	public TimePeriod getTimePeriod() {
		return timePeriod;
	}

	public Criteria and(Resource attr, Object value) {
		return and(attr, Comparator.EQUALS, value);
	}

	public Criteria and(Resource attr, Comparator comparator, Object value) {
		return and(attr, comparator, value, false);
	}

	public Criteria and(Resource attr, Comparator comparator, Object value, boolean caseSenitive) {
		return and(new Criteria(attr, comparator, value, caseSenitive));
	}

	public Criteria and(Resource attr, TimePeriod tp, Comparator comparator, Object value) {
		return and(new Criteria(attr, tp, comparator, value));
	}

	public Criteria or(Resource attr, Object value) {
		return or(attr, Comparator.EQUALS, value);
	}

	public Criteria or(Resource attr, Comparator comparator, Object value) {
		return or(attr, comparator, value, false);
	}

	public Criteria or(Resource attr, Comparator comparator, Object value, boolean caseSenitive) {
		return or(new Criteria(attr, comparator, value, caseSenitive));
	}

	public Criteria or(Resource attr, TimePeriod tp, Comparator comparator, Object value) {
		return or(new Criteria(attr, tp, comparator, value));
	}

	public Criteria and(Criteria criteria) {
		if (ands == null) {
			ands = new ArrayList<>();
		}
		ands.add(criteria);
		return this;
	}

	public Criteria or(Criteria criteria) {
		if (ors == null) {
			ors = new ArrayList<>();
		}
		ors.add(criteria);
		return this;
	}

	public boolean hasAND() {
		return ands != null && !ands.isEmpty();
	}

	public boolean hasOR() {
		return ors != null && !ors.isEmpty();
	}

	public List<Criteria> getANDs() {
		return ands;
	}

	public List<Criteria> getORs() {
		return ors;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');

		if (isTimePeriod()) {
			sb.append(timePeriod).append("(").append(resource).append('.').append(attr).append(")").append(' ').append(comparator).append(' ').append(getTimePeriodValueToQuery());
		} else {
			sb.append(resource).append('.').append(attr).append(' ').append(comparator).append(' ').append(value);
		}

		sb.append(')');

		if (hasAND()) {
			sb.insert(0, '(');
			for (Criteria c : ands) {
				sb.append(" AND ").append(c);
			}
			sb.append(')');
		}

		if (hasOR()) {
			sb.insert(0, '(');
			for (Criteria c : ors) {
				sb.append(" OR ").append(c);
			}
			sb.append(')');
		}

		return sb.toString();
	}

	public Object getValueToTransfer() {
		// getValueToQuery returns an Object[] for multi-value comparators, so the cast holds. A
		// Calendar under a time period is sent as millis.
		return comparator.isMultiValue() ? URI.concat(",", (Object[]) getValueToQuery()) : (isTimePeriod() && (value instanceof Calendar) ? ((Calendar) value).getTimeInMillis() : value);
	}

	public Object getValueToQuery() {
		return comparator.isMultiValue() ? getValueAsArray() : (isTimePeriod() && (value instanceof Calendar) ? ((Calendar) value).getTimeInMillis() : value);
	}

	public Object[] getValueAsArray() {
		// Tried in order: a Calendar[] under a time period becomes millis, an Object[] (including
		// the encrypted String[]) is returned as is, a Collection is converted to an array, and
		// anything else is split on commas. The value must be non-null.
		return (isTimePeriod() && (value instanceof Calendar[])) ? URI.calendarToTimeMills(((Calendar[]) value)) : ((value instanceof Object[]) ? (Object[]) value : ((value instanceof Collection) ? ((Collection) value).toArray() : (value instanceof String ? ((String) value).split(",") : value.toString().split(",")))); //No I18N
	}

	public Column getColumn() {
		return Column.getColumn(getTableName(), getAttr().toUpperCase());
	}

	public String getTableName() {
		// Lookups can return null (the constructor checks for it), so a module and resource
		// without metadata fail here.
		return ResourceMetaDataUtil.getInstance(this.module, this.resource).getTableName();
	}

	public List<String> getAllResourceNames() {
		return addResourceNames(new ArrayList<String>());
	}

	/**
	 * Walks this node, then ANDs, then ORs, depth-first, with addInList dropping duplicates. Only
	 * the root's return value is used. It is null only when no node in the tree has a non-null
	 * resource.
	 */
	private List<String> addResourceNames(List<String> resourceNames) {
		addInList(resourceNames, getResource());

		if (hasAND()) {
			for (Criteria c : ands) {
				c.addResourceNames(resourceNames);
			}
		}

		if (hasOR()) {
			for (Criteria c : ors) {
				c.addResourceNames(resourceNames);
			}
		}
		return resourceNames.isEmpty() ? null : resourceNames;
	}

	public List<String> getTableNames() {
		return addTableNames(new ArrayList<String>());
	}

	private List<String> addTableNames(List<String> tableNames) {
		addInList(tableNames, getTableName());

		if (hasAND()) {
			for (Criteria c : ands) {
				c.addTableNames(tableNames);
			}
		}

		if (hasOR()) {
			for (Criteria c : ors) {
				c.addTableNames(tableNames);
			}
		}
		return tableNames.isEmpty() ? null : tableNames;
	}

	private void addInList(List<String> list, String o) {
		if (o != null && !list.contains(o)) {
			list.add(o);
		}
	}

	public JSONObject toJSONObject() {
		try {
			JSONObject json = new JSONObject();
			// Children are written as JSON strings rather than nested objects, which matches
			// getString in the JSON constructor.
			json.put("r", resource).put("m", module).put("a", attr).put("c", comparator).put("v", getValueToTransfer()).put("s", caseSensitive);
			if (isTimePeriod()) {
				json.put("tp", timePeriod);
			}
			if (hasAND()) {
				JSONArray array = new JSONArray();
				for (Criteria c : ands) {
					array.put(c.toJSON());
				}
				json.put("ands", array);
			}

			if (hasOR()) {
				JSONArray array = new JSONArray();
				for (Criteria c : ors) {
					array.put(c.toJSON());
				}
				json.put("ors", array);
			}

			return json;
		} catch (JSONException ex) {
			// On failure this logs and returns null instead of throwing.
			LOGGER.log(Level.WARNING, null, ex);
		}
		return null;
	}

	public String toJSON() {
		return toJSONObject().toString();
	}

	private static String getResource(Enum e) {
		// Returns the simple name of the enum's declaring class, for example "Users" for a
		// constant of an enum named Users.
		return e.getDeclaringClass().getSimpleName();
	}

	public boolean contains(List<Column> columns) {
		// Depends on Column equality. Returns true as soon as this node or any descendant uses one
		// of the columns.
		if (columns.contains(getColumn())) {
			return true;
		}

		if (hasAND()) {
			for (Criteria c : ands) {
				if (c.contains(columns)) {
					return true;
				}
			}
		}

		if (hasOR()) {
			for (Criteria c : ors) {
				if (c.contains(columns)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For example, HOUR with a millis value returns the hour of day. Each value is parsed through
	 * its string form, so non-numeric text throws NumberFormatException.
	 */
	public Object getTimePeriodValueToQuery() {
		Object val = getValueToQuery();
		if (isTimePeriod()) {
			if (val instanceof Object[]) {
				Object[] arrayVal = (Object[]) val;
				Object[] newVal = new Object[arrayVal.length];
				for (int i = 0; i < arrayVal.length; i++) {
					newVal[i] = this.timePeriod.getActualValue(Long.parseLong(arrayVal[i] + ""));
				}
				return newVal;
			}
			return this.timePeriod.getActualValue(Long.parseLong(val + ""));
		}
		return val;
	}

	public boolean hasCriteriaOtherThan(String resourceType) {
		// The comparison ignores case. Returns true when any node in the tree names a different
		// resource.
		if (!resourceType.equalsIgnoreCase(this.getResource())) {
			return true;
		}
		if (hasAND()) {
			for (Criteria c : ands) {
				if (c.hasCriteriaOtherThan(resourceType)) {
					return true;
				}
			}
		}

		if (hasOR()) {
			for (Criteria c : ors) {
				if (c.hasCriteriaOtherThan(resourceType)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each element adds its plain text then its encrypted form when the flag is false, and only
	 * the encrypted form when it is true. Every encrypted result is cast to String.
	 */
	private String[] getEncryptedData(boolean encryptionStatusFlag, String dataType, Object value) {
		Iterable<?> values = toIterable(value);
		List<String> modifiedValueArray = new ArrayList<>();
		for(Object s : values) {
			try {
				String str = s.toString() ;
				if (!encryptionStatusFlag) {
					modifiedValueArray.add(str);
				}
				modifiedValueArray.add((String) ResourceDTTransformer.getInstance().getEncryptedData(dataType, s, true));
			} catch (Exception e) {
				throw new IllegalStateException("Exception while converting the value array", e);
			}
		}
		return modifiedValueArray.toArray(new String[]{});
	}

	private Iterable<?> toIterable(Object value){
		if ( value instanceof Collection<?>) {
			return (Collection<?>)value;
		} else {
			if(value instanceof String[]){
				return Arrays.asList((String[])value);
			} else if(value instanceof String){
				String str = (String)value;
				String[] valueArray = str.split(",");
				// split drops trailing empty strings, so "a," yields one element, and the
				// singleton then keeps the original "a,". Types not handled above, including
				// numbers and null, yield an empty list, which leaves the constructor's value
				// unchanged.
				return valueArray.length > 1 ? Arrays.asList(valueArray) : Collections.singletonList(str);
			}
		}
		return Collections.emptyList();
	}
}
