/*
 * Turns a flat joined result table, where each row is an object array and columns are grouped per
 * table, into a tree of message builders with one builder per distinct resource instance. The
 * constructor does all the work. It resolves metadata for every table in the result, records each
 * table's identifier column, parent table, child resources and field descriptors, and builds a
 * base URL from the URI. It then feeds every row to constructMessage, starting at the table of the
 * URI's resource. constructMessage keys each builder by a path string, skips instances already
 * seen in earlier rows, and records parent-key to child-key links in keyHierarchies. getMessages
 * and getMessagesMap later walk those links through appendChildren to nest built children into
 * their parents.
 */
package com.zoho.data;

import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Descriptors.FieldDescriptor.JavaType;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.Message.Builder;
import com.zoho.resource.CaseInsensitiveKeyMap;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceProto.ResourceMetaData.ChildResource;
import com.zoho.resource.ResourceType;
import com.zoho.resource.URI;
import com.zoho.resource.internal.ResultTableHandler;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.logs.Tracker;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.naming.LimitExceededException;

/**
 * Instances are single-use: every map is filled during construction, and the public methods only
 * read or assemble what the constructor left behind.
 */
public class ResultTableProcessor {

	/**
	 * The logger is looked up under ResultTableHandler's class name, so its records appear under
	 * that logger rather than under this class.
	 */
	static final Logger LOGGER = Logger.getLogger(ResultTableHandler.class.getName());
	ResultTableHandler rth = null;
	URI uri = null;
	ResourceMetaData rmd = null;
	int numOfTables = -1;
	int numOfRows = -1;
	boolean identifiersOnly = false;
	/**
	 * True when the URI names resources without identifiers; those segments become "#$name#"
	 * placeholders in the base URL and are replaced per row.
	 */
	boolean isDoubleSlashURI = false;
	/**
	 * Child table name to parent table name, filled only when the parent's table is itself in the
	 * result.
	 */
	Map<String, String> parentTables = null;
	Map<String, ResourceMetaData> tableResources = null;
	Map<String, String> resourceTableNames = null;
	/**
	 * Table name to the names of child resources present in the result whose direct or left parent
	 * is this table's resource.
	 */
	Map<String, List<String>> tableChildren = null;
	/**
	 * Table name to the row index of its identifier column; a table with no identifier of its own
	 * borrows its parent's identifier column.
	 */
	Map<String, Integer> tableIdentifiers = null;
	Map<String, List<Integer>> multiIdentifiers = null;
	Map<String, String> identifierResources = null;
	/**
	 * Resource name to a map from identifier column name to the lower-case resource that owns it;
	 * addParentSubMessage uses it to find which URL segment holds each parent id.
	 */
	Map<String, Map<String, String>> resourceSpecificIdentifierResources = null;
	String rootTableName = null;
	/**
	 * Parent builder key to the keys of its child builders, in row order.
	 */
	Map<String, List<String>> keyHierarchies = null;
	List<String> rootResourceKeys = null;
	List<String> leafResourceKeys = null;
	/**
	 * Unique path key to builder; values are null when only identifiers are collected.
	 */
	Map<String, Message.Builder> messageBuilders = null;
	Map<Integer, FieldDescriptor> fieldDescriptors = null;
	Map<String, FieldDescriptor> parentFieldDescriptors = null;
	/**
	 * Lower-case child resource name to a map from lower-case parent resource name to the parent's
	 * field that holds this child.
	 */
	Map<String, Map<String, FieldDescriptor>> parentChildFieldDescriptors = null;
	Map<String, Map<String, FieldDescriptor>> parentSubMessageFieldDescriptors = null;
	Map<String, Message.Builder> parentSubMessageBuilder = null;

	public ResultTableProcessor(ResultTableHandler rth, final URI uri, final ResourceMetaData rmd, final boolean identifiersOnly) throws Exception {
		Tracker.traceTime(new Object[] {"Received ResultTable"});
		numOfRows = rth.rows.size();
		// The product is taken before any work is done: for example, 100,000 rows with 101 columns
		// gives 10,100,000 cells, which exceeds the default 10,000,000 and throws.
		if (numOfRows * rth.columnCount > ResultTableProcessor.getMaxAllowedCells()) {
			throw new LimitExceededException("ResultTable exceeds allowed limit : " + ResultTableProcessor.getMaxAllowedCells() + " incoming rows : " + numOfRows + " columns : " + rth.columnCount);
		}
		this.identifiersOnly = identifiersOnly;
		this.rth = rth;
		this.uri = uri;
		// getResourcesWithoutIdentifier returns null when the URI has no such resources.
		this.isDoubleSlashURI = uri.getResourcesWithoutIdentifier() != null;
		this.rmd = rmd;

		numOfTables = rth.tableColumnMap.size();

		parentTables = new HashMap<>(numOfTables);
		tableResources = new HashMap<>(numOfTables);
		resourceTableNames = new CaseInsensitiveKeyMap(numOfTables);
		tableChildren = new HashMap<>(numOfTables);
		tableIdentifiers = new HashMap<>();
		multiIdentifiers = new HashMap<>();
		resourceSpecificIdentifierResources = new HashMap<>();
		keyHierarchies = new HashMap<>();
		messageBuilders = new HashMap<>();
		rootResourceKeys = new ArrayList<>();
		leafResourceKeys = new ArrayList<>();
		parentChildFieldDescriptors = new HashMap<>();
		if (!identifiersOnly) {
			fieldDescriptors = new HashMap<>();
			parentFieldDescriptors = new HashMap<>();
			parentSubMessageFieldDescriptors = new HashMap<>();
			parentSubMessageBuilder = new HashMap<>();
		}

		if (!uri.getType().isJoin()) { // Resource IDs for Join QUERY will be in the table columns only.
			ResourceMetaData tmpRMD = rmd;
			// iterate backwards to get parent resource ids and add them to the cache so that we can check this while generating ids.
			// Because this resources with parent resource ids will be a joined table and there will be no guarantee that the child table will be included in result table
			while (tmpRMD.hasParentResourceName()) {
				// For each ancestor of the requested resource, the ancestor's identifier is
				// registered against every table's resource. For example, with C under B under A,
				// the loop runs twice and adds B's and A's identifiers to every map.
				ResourceMetaData parentRMD = ResourceMetaDataUtil.getInstance(tmpRMD.getParentResourceName());
				for (String tableName : rth.tableColumnMap.keySet()) {
					ResourceMetaData rmd1 = ResourceMetaDataUtil.getInstanceByTableName(tableName);
					Map<String, String> tempIdentifierResources = resourceSpecificIdentifierResources.get(rmd1.getResourceName());
					if (tempIdentifierResources == null) {
						tempIdentifierResources = new HashMap<>();
					}
					tempIdentifierResources.put(parentRMD.getIdentifier(), parentRMD.getResourceName().toLowerCase());
					resourceSpecificIdentifierResources.put(rmd1.getResourceName(), tempIdentifierResources);
				}
				tmpRMD = parentRMD;
			}
		}

		// This first pass must finish before the next loop, because the next loop looks up other
		// tables through tableResources and resourceTableNames.
		for (String tableName : rth.tableColumnMap.keySet()) {

			ResourceMetaData rmd1 = ResourceMetaDataUtil.getInstanceByTableName(tableName);

			String resourceName = rmd1.getResourceName();
			resourceTableNames.put(resourceName, rmd1.getTableName());
			tableResources.put(rmd1.getTableName(), rmd1);
		}

		for (Entry<String, ResourceMetaData> e : tableResources.entrySet()) {

			String tableName = e.getKey();
			ResourceMetaData rmd1 = e.getValue();
			String resourceName = rmd1.getResourceName();

			if (rmd1.hasIdentifier()) {

				// Identifier indexes are used directly as array positions in constructMessage,
				// while tableColumnMap indexes are shifted by one there.
				tableIdentifiers.put(tableName, rth.getColumnIndex(rmd1.getTableName(), rmd1.getIdentifier()));

				if (rmd1.getMultiIdentifierCount() > 0) {
					List<Integer> indexes = new ArrayList<>(rmd1.getMultiIdentifierCount());
					for (String identifier : rmd1.getMultiIdentifierList()) {
						indexes.add(rth.getColumnIndex(rmd1.getTableName(), identifier));
					}
					multiIdentifiers.put(tableName, indexes);
				}

				String id = rmd1.getIdentifier();
				Map<String, String> tempIdentifierResources = resourceSpecificIdentifierResources.get(resourceName);
				if (tempIdentifierResources == null) {
					tempIdentifierResources = new HashMap<>();
				}

				// An identifier name already claimed by another resource is accepted only when one
				// of the two resources is a direct child of the other; otherwise Z101 is thrown.
				if (tempIdentifierResources.containsKey(id)) {
					String identifierResourceName = tempIdentifierResources.get(id);
					if (!resourceName.equalsIgnoreCase(identifierResourceName)) {

						if (ResourceMetaDataUtil.getChildResource(ResourceMetaDataUtil.getInstance(identifierResourceName), resourceName) == null && ResourceMetaDataUtil.getChildResource(rmd1, identifierResourceName) == null) {
							throw new ResourceException(ResourceErrorCode.Z101, "Duplicate identifier '" + id + "' for the URI " + uri);
						}
					}
				} else {
					tempIdentifierResources.put(id, resourceName.toLowerCase());
				}
				resourceSpecificIdentifierResources.put(resourceName, tempIdentifierResources);

				// updating for the child resources which are in the unique path also.
				for (Map.Entry<String, ResourceMetaData> e1 : tableResources.entrySet()) {
					String tempResourceName = e1.getValue().getResourceName();
					ResourceMetaData rmd2 = ResourceMetaDataUtil.getInstance(tempResourceName);

					if (!resourceName.equalsIgnoreCase(tempResourceName) && ResourceMetaDataUtil.getChildResourceAllLevels(rmd1, tempResourceName) != null) {

						Map<String, String> tempChildIdentifierResources = resourceSpecificIdentifierResources.get(tempResourceName);

						if (tempChildIdentifierResources == null) {
							tempChildIdentifierResources = new HashMap<>();
						}

						if (tempChildIdentifierResources.containsKey(id)) {
							String identifierResourceName = tempChildIdentifierResources.get(id);
							if (!tempResourceName.equalsIgnoreCase(identifierResourceName)) {
								if (ResourceMetaDataUtil.getChildResource(ResourceMetaDataUtil.getInstance(identifierResourceName), tempResourceName) == null && ResourceMetaDataUtil.getChildResource(rmd2, identifierResourceName) == null) {
									throw new ResourceException(ResourceErrorCode.Z101, "Duplicate identifier '" + id + "' for the URI " + uri);
								}
							}
						} else {
							tempChildIdentifierResources.put(id, resourceName.toLowerCase());
						}
						resourceSpecificIdentifierResources.put(tempResourceName, tempChildIdentifierResources);

					}
				}


			} else {
				// A table without an identifier must have a parent. It gets the parent's
				// identifier column only when the parent's table is present; otherwise it gets no
				// entry, and constructMessage throws if it reaches that table.
				if (!rmd1.hasParentResourceName()) {
					throw new ResourceException(ResourceErrorCode.Z101, " Table Name : " + tableName + " does not have an identifier");
				}
				String parentResource = rmd1.getParentResourceName();
				ResourceMetaData rmd2 = tableResources.get(resourceTableNames.get(parentResource));
				if (rmd2 != null) {
					if (rmd2.hasIdentifier()) {
						tableIdentifiers.put(tableName, rth.getColumnIndex(rmd2.getTableName(), rmd2.getIdentifier()));
					}
				}
			}

			if (rmd1.hasParentResourceName()) {
				// The field in the parent that holds this child is named by the variable form of
				// the child resource name, and it is looked up for both the direct parent and the
				// left parent when their tables are present.
				String parentChildFieldName = RESTUtil.toVariableName(resourceName);
				String parent = rmd1.getParentResourceName();

				Map<String, FieldDescriptor> map = new HashMap<>();
				if(resourceTableNames.containsKey(parent))
				{
					Map<String, FieldDescriptor> pfds = DBUtil.getFieldDescriptors(parent);
					map.put(parent.toLowerCase(), pfds.get(parentChildFieldName));
				}
				
				if (rmd1.hasLeftParentResourceName()) {
					parent = rmd1.getLeftParentResourceName();
					if(resourceTableNames.containsKey(parent))
					{
						Map<String, FieldDescriptor> pfds = DBUtil.getFieldDescriptors(parent);
						
						map.put(parent.toLowerCase(), pfds.get(parentChildFieldName));
					}
				}
				parentChildFieldDescriptors.put(resourceName.toLowerCase(), map);
			}

			// In identifiers-only mode no field descriptors are gathered, because no builders are
			// ever created.
			if (identifiersOnly) {
				continue;
			}

			Map<String, FieldDescriptor> fds = DBUtil.getFieldDescriptors(resourceName);
			for (int idx : rth.tableColumnMap.get(tableName)) {
				// Column names are lower-cased to match the keys of the descriptor map; a column
				// with no matching field stores null and is skipped when rows are copied.
				String cName = rth.metadata.getColumnName(idx).toLowerCase();
				fieldDescriptors.put(idx, fds.get(cName));
			}

			// The resource's "parent" field holds a sub-message of type resourceName + ".parent",
			// whose fields carry the ancestor ids.
			parentFieldDescriptors.put(resourceName, fds.get("parent"));

			String parentFieldResource = resourceName + ".parent";
			Map<String, FieldDescriptor> pfd = DBUtil.getFieldDescriptors(parentFieldResource);
			parentSubMessageFieldDescriptors.put(resourceName, pfd);
			// One sub-message builder per resource is reused for every row; addParentSubMessage
			// overwrites its fields before each build.
			parentSubMessageBuilder.put(resourceName, ResourceType.getInstance(parentFieldResource).getNewBuilder());
		}

		// The rootTableName set inside this loop is replaced after the loop by the table of the
		// URI's own resource.
		for (ResourceMetaData rm : tableResources.values()) {
			if (!rm.hasParentResourceName()) {
				rootTableName = rm.getTableName();
			} else {
				String parent = rm.getParentResourceName();
				if(resourceTableNames.containsKey(parent))
				{
					// The direct parent's table is preferred; the left parent is used only when
					// the direct parent's table is absent.
					parentTables.put(rm.getTableName(), resourceTableNames.get(parent) );
				}
				else if (rm.hasLeftParentResourceName()) {
					parent = rm.getLeftParentResourceName();
					if(resourceTableNames.containsKey(parent))
					{
						parentTables.put(rm.getTableName(), resourceTableNames.get(parent) );
					}
				}
			}

			for (ChildResource child : rm.getChildResourceList()) {
				String childResourceTable = resourceTableNames.get(child.getResourceName());
				if (childResourceTable != null) {
					if (!tableChildren.containsKey(rm.getTableName())) {
						tableChildren.put(rm.getTableName(), new ArrayList<>());
					}
					ResourceMetaData crmd = tableResources.get(childResourceTable);
					// A child named in the metadata is linked only if its direct or left parent is
					// this resource, so a child reachable through another parent is not linked
					// here.
					if (rm.getResourceName().equals(crmd.getParentResourceName()) || rm.getResourceName().equals(crmd.getLeftParentResourceName()))
					{
						tableChildren.get(rm.getTableName()).add(child.getResourceName());
					}
				}
			}
		}

		// Identifier values for the path segments come from the row returned by rth.getRow() when
		// their table is in the result, and otherwise from the URI.
		String baseUrl = constructBaseUrl(uri, rth.getRow());

		rootTableName = resourceTableNames.get(rmd.getResourceName());
		
		Tracker.traceTime(new Object[] {"Message Construction Started"});
		// Every row is walked from the root table downward; rows that repeat an instance reuse its
		// builder through the key check in constructMessage.
		for (Object[] o : rth.rows) {
			constructMessage(rootTableName, baseUrl, o, true);
		}
		Tracker.traceTime(new Object[] {"Message Construction Finished"});
	}

	/**
	 * Creates or reuses the builder for one table's instance in a row, then recurses into the
	 * child tables, passing this instance's key down as the child's base URL.
	 */
	public final void constructMessage(String tableName, String baseUrl, final Object[] o, final boolean isRootResource) throws Exception {
		int id_index = -1;

		if (!tableIdentifiers.containsKey(tableName)) {
			throw new ResourceException(ResourceErrorCode.Z101, tableName + " not found in the result table, while processing the uri " + uri);
		}
		id_index = tableIdentifiers.get(tableName);
		Object identifier = o[id_index];
		// A null identifier means this row holds no instance of the table, for example from an
		// outer join, so the table and its children are skipped for this row.
		if (identifier == null) {
			return;
		}

		ResourceMetaData rmd1 = tableResources.get(tableName);
		String resourceName = rmd1.getResourceName();

		if (isDoubleSlashURI) {
			for (String resource : uri.getResourcesWithoutIdentifier()) {
				String value = o[tableIdentifiers.get(resourceTableNames.get(resource))].toString();
				// Each placeholder is replaced with this row's identifier: "/ctx/a/#$b#" becomes
				// "/ctx/a/7" when b's id is 7. quoteReplacement keeps any "$" or "\" in the value
				// literal.
				baseUrl = baseUrl.replaceAll("#\\$" + resource + "#", Matcher.quoteReplacement(value));
			}
		}

		String uniquePathToRoot = baseUrl;
		if (identifier != null) {
			final boolean isChildResource = !rmd.getResourceName().equals(resourceName);
			// Example keys: for a collection URI of orders with base "/ctx/orders", order 5 gives
			// "/ctx/orders/5", and its item 9 then gives "/ctx/orders/5/items/9". For an instance
			// URI the base already ends with the id, so the root adds nothing.
			final StringBuilder sb = isChildResource ? new StringBuilder(baseUrl).append('/').append(resourceName.toLowerCase()) : new StringBuilder(baseUrl);
			if ((isChildResource || !uri.isInstance()) && rmd1.hasIdentifier()) {
				sb.append('/').append(identifier).toString();
			}
			uniquePathToRoot = sb.toString();
		}

		// When a table has multi-identifiers, the string values of the listed columns are appended
		// to the key so rows that share the main identifier stay apart. Null values are left out.
		if (multiIdentifiers.containsKey(tableName)) {
			List<Integer> indexes = multiIdentifiers.get(tableName);
			String temp = "";
			for (int i = 0, size = indexes.size(); i < size; i++) {
				Object data = o[indexes.get(i)];
				if (data != null) {
					temp += String.valueOf(data);
				}
			}
			if (temp != "") {
				uniquePathToRoot += temp;
			}
		}

		// The instance was already built from an earlier row, but this row may still carry new
		// child instances, so the children are still visited.
		if (messageBuilders.containsKey(uniquePathToRoot)) {
			Builder builder = messageBuilders.get(uniquePathToRoot);
			if (tableChildren.containsKey(tableName)) {
				// The builder already exists; still go to the children of this table.
				for (String childResource : tableChildren.get(tableName)) {
					constructMessage(resourceTableNames.get(childResource), uniquePathToRoot, o, false);
				}
			}
			return;
		}
		final Builder mb = identifiersOnly ? null : ResourceType.getInstance(resourceName).getNewBuilder();
		boolean emptyRow = true;
		for (int i : rth.tableColumnMap.get(tableName)) {
			// tableColumnMap indexes are one-based, hence the shift by one.
			final Object value = o[i - 1];// This is not for getting the value from a DB column index; rather from the object array with the index position

			if (value == null) {
				continue;
			}
			// Any non-null column marks the row as holding this instance; in identifiers-only mode
			// the first one is enough.
			emptyRow = false;
			if (identifiersOnly) {
				break;
			}

			final FieldDescriptor fd = fieldDescriptors.get(i);
			if (fd == null) {
				continue;
			}

			if (fd.getJavaType().equals(JavaType.BYTE_STRING)) {
				// Binary columns may arrive either as a ByteArrayInputStream or as a byte[].
				final ByteString bs = ByteString.copyFrom(value instanceof ByteArrayInputStream ? DBUtil.getBytes((ByteArrayInputStream) value) : (byte[]) value);
				mb.setField(fd, bs);
			} else if (fd.getJavaType().equals(JavaType.BOOLEAN)) {
				// Only a Boolean false or an Integer 0 maps to false; any other non-null value,
				// such as Integer 1, maps to true.
				mb.setField(fd, (value instanceof Boolean && false == (boolean) value) || value.equals(Integer.valueOf(0)) ? Boolean.FALSE : Boolean.TRUE);
			} else if (value.getClass().getSimpleName().equals("PGobject")) {
				// Values whose class is the PostgreSQL driver's PGobject are stored as their
				// string form.
				mb.setField(fd, String.valueOf(value));
			} else {
				mb.setField(fd, value);
			}
		}

		// A row whose columns for this table are all null creates no builder and does not descend
		// to children.
		if (emptyRow) {
			return;
		}

		if (!identifiersOnly && rmd1.hasParentResourceName()) {
			addParentSubMessage(mb, resourceName, baseUrl);
		}

		// The builder is registered under its key before the children run, because each child uses
		// that key as its base URL.
		messageBuilders.put(uniquePathToRoot, mb);

		if (tableChildren.containsKey(tableName)) {
			for (String tempTableName : tableChildren.get(tableName)) {
				constructMessage(resourceTableNames.get(tempTableName), uniquePathToRoot, o, false);
			}
		} else {
			// A table without child tables in the result records its key as a leaf.
			leafResourceKeys.add(uniquePathToRoot);
		}

		if (!isRootResource) {
			// Child keys are grouped under the parent's key, which is this call's baseUrl;
			// appendChildren walks these groups later.
			if (!keyHierarchies.containsKey(baseUrl)) {
				keyHierarchies.put(baseUrl, new ArrayList<>());
			}
			keyHierarchies.get(baseUrl).add(uniquePathToRoot);
		}

		// Only instances of the URI's own resource become top-level messages.
		if (rmd.getResourceName().equals(resourceName)) {
			rootResourceKeys.add(uniquePathToRoot);
		}
	}

	/**
	 * The URI nodes alternate resource name and identifier, hence the step of two; a name such as
	 * "x.y" contributes only "x". For example, context "/ctx" with nodes [orders, 5, items] on a
	 * collection URI gives "/ctx/orders/5/items", because the loop stops after the requested
	 * resource.
	 */
	public final String constructBaseUrl(final URI uri, final Object[] row) throws Exception {
		final String[] nodes = uri.getNodes();
		final StringBuilder sb = new StringBuilder(uri.getRESTContext());

		for (int i = 0; i < nodes.length; i = i + 2) {
			final String resource = nodes[i].indexOf('.') > 0 ? nodes[i].split("\\.")[0] : nodes[i];
			final ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resource);
			final String tableName = rmd.getTableName();
			sb.append('/').append(resource);
			if (uri.getResourceType().equals(resource) && !uri.isInstance()) {
				break;
			}
			if (isDoubleSlashURI && uri.getResourcesWithoutIdentifier().contains(resource)) {
				sb.append("/#$").append(resource).append('#');
			} else {
				// The identifier comes from the row when the table is in the result, and otherwise
				// from the URI; a null value adds no segment.
				final Object value = tableIdentifiers.containsKey(tableName) ? row[tableIdentifiers.get(tableName)] : uri.getIdentifier(resource);
				if (value != null) {
					sb.append('/').append(value);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Depth-first: grandchildren are attached to each child builder before that child is built and
	 * placed on the parent. Repeated fields gain one element per child, and a singular field keeps
	 * only the last child set.
	 */
	public Message.Builder appendChildren(final String key, final Message.Builder parent) {
		if (keyHierarchies != null && !keyHierarchies.isEmpty() && keyHierarchies.containsKey(key)) {
			for (String childKey : keyHierarchies.get(key)) {
				Message.Builder cmb = messageBuilders.get(childKey);
				if (cmb == null) {
					LOGGER.log(Level.INFO, "No message builder found for the childkey {0} of the parent key {1} while processing the URI : {2}", new Object[] {childKey, key, uri});
					continue;
				}
				if (keyHierarchies.containsKey(childKey)) {
					appendChildren(childKey, cmb);
				}
				final String childResourceName = findResourceName(childKey);

				// Both resource names are taken back out of the keys by findResourceName.
				final FieldDescriptor pfd = parentChildFieldDescriptors.get(childResourceName).get(findResourceName(key));
				final Message c = cmb.build();
				if (pfd.isRepeated()) {
					parent.addRepeatedField(pfd, c);
				} else {
					parent.setField(pfd, c);
				}
			}
		}
		return parent;
	}

	/**
	 * Fills the resource's "parent" sub-message with ancestor ids read from baseUrl and sets it on
	 * mb.
	 */
	public final Message.Builder addParentSubMessage(final Message.Builder mb, final String resourceName, final String baseUrl) throws Exception {
		final String[] parents = baseUrl.split("/");
		// Two or fewer pieces means the base URL has no name and value pair.
		if (parents.length <= 2) {
			return mb;
		}
		final FieldDescriptor pfd = parentFieldDescriptors.get(resourceName);
		final Map<String, FieldDescriptor> fieldDescriptors = parentSubMessageFieldDescriptors.get(resourceName);
		final Message.Builder pb = parentSubMessageBuilder.get(resourceName);
		final Map<String, String> identifiers = new HashMap<>(parents.length);
		// Segments at odd positions are paired with the segment after them: "/orders/5" splits
		// into "", "orders" and "5", which gives orders to 5.
		for (int i = 1; i < parents.length; i = i + 2) {
			if (i + 1 < parents.length) {
				identifiers.put(parents[i], parents[i + 1]);
			}
		}
		final Map<String, String> tempIdentifierResources = resourceSpecificIdentifierResources.get(resourceName);
		for (Map.Entry<String, FieldDescriptor> e : fieldDescriptors.entrySet()) {
			String parentResourceName = e.getKey();
			// Each sub-message field is keyed by an identifier name. Its owning resource selects
			// the URL segment, and that text is converted to the field's Java type.
			if (tempIdentifierResources.containsKey(parentResourceName)) {
				String parentIdentifier = identifiers.get(tempIdentifierResources.get(parentResourceName));
				pb.setField(e.getValue(), RESTUtil.convert(e.getValue().getJavaType(), parentIdentifier));
			}

		}
		// build() is taken at this point, so later changes to the shared sub-builder do not alter
		// this message.
		mb.setField(pfd, pb.build());
		return mb;
	}

	/**
	 * Returns null when no root instance was found; otherwise each root builder gets its children
	 * attached and is built in the order the roots first appeared.
	 */
	public List<Message> getMessages() {
		if (rootResourceKeys == null || rootResourceKeys.isEmpty()) {
			return null;
		}
		final List<Message> messages = new ArrayList<>(rootResourceKeys.size());
		for (String key : rootResourceKeys) {
			Builder mb = messageBuilders.get(key);
			if (mb == null) {
				LOGGER.log(Level.INFO, "No message builder found for the root resource key {0} while processing the uri {1}", new Object[] {key, uri});
				continue;
			}
			appendChildren(key, mb);
			messages.add(mb.build());
		}
		return messages;
	}

	/**
	 * Like getMessages, but keeps insertion order in a LinkedHashMap and returns the builders
	 * unbuilt, keyed by their paths.
	 */
	public Map<String, Message.Builder> getMessagesMap() {
		if (rootResourceKeys == null || rootResourceKeys.isEmpty()) {
			return null;
		}
		final LinkedHashMap<String, Message.Builder> messagesMap = new LinkedHashMap<>(rootResourceKeys.size());
		for (String key : rootResourceKeys) {
			Builder mb = messageBuilders.get(key);
			appendChildren(key, mb);
			messagesMap.put(key, mb);
		}
		return messagesMap;
	}

	/**
	 * These getters return the live collections filled during construction.
	 */
	public List<String> getRootResourceKeys() {
		return rootResourceKeys;
	}

	public Map<String, List<String>> getKeyHierarchy() {
		return keyHierarchies;
	}

	public Map<String, Message.Builder> getMessageBuilders() {
		return messageBuilders;
	}

	/**
	 * The cell limit is static, so a change applies to every processor constructed afterwards.
	 */
	private static long maxAllowedCells = 10000000L;

	public static long getMaxAllowedCells() {
		return maxAllowedCells;
	}

	public static void setMaxAllowedCells(long maxAllowedCells) {
		ResultTableProcessor.maxAllowedCells = maxAllowedCells;
	}

	/**
	 * An odd number of pieces means the key ends with an identifier, so the resource is the
	 * second-last piece: "/orders/5/items/9" gives "items". An even number means the last piece is
	 * the resource: "/orders/5/items" also gives "items".
	 */
	public static String findResourceName(final String key) {
		final String[] tokens = key.split("/");
		final boolean isInstance = tokens.length % 2 == 1;
		return tokens[tokens.length - (isInstance ? 2 : 1)];
	}
}
