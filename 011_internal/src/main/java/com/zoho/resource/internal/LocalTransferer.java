/*
 * Serves a REST-style request against the local database and returns the response as a
 * PBRepresentation. The URI's resource type picks the ResourceMetaData and table, then the request
 * loads either a DataObject (POST, PUT, DELETE) or a result table (GET). HEAD returns metadata,
 * and GET returns messages, ids or a count. POST, PUT and DELETE persist through DBUtil, wrapped
 * in extension hooks, automation, validation, cache clearance and audit calls. POST-on-PUT and
 * POST-then-GET call transfer again, and exceptions are turned into the response by
 * StorageTransferer.handleException.
 */
package com.zoho.resource.internal;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.mfw.bean.Initializable;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.data.ResultTableProcessor;
import com.zoho.protobuf.Descriptors.FieldDescriptor;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation.Range;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.ResourceType;
import com.zoho.resource.Transferer;
import com.zoho.resource.URI;
import com.zoho.resource.util.RESTUtil;
import com.zoho.resource.util.logs.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Holds no instance state; the only mutable static is the identifier pattern, and initialize does
 * nothing.
 */
public class LocalTransferer implements Transferer, Initializable
{
	private static final Logger LOGGER = Logger.getLogger(LocalTransferer.class.getName());

	/**
	 * Written into every representation this class builds as the source the data came from.
	 */
	public static final String HIT_FROM = "DB";

	/**
	 * Most failures do not reach the caller as exceptions: anything thrown inside the try goes to
	 * StorageTransferer.handleException with pbr, and the caller gets output, whose status
	 * defaults to 200 when no branch set one.
	 */
	public RESTRepresentation transfer(URI uri, Method httpMethod, Message representation) throws ResourceException
	{
		// dO is loaded for every method except HEAD and GET; rth is loaded only for a GET that is
		// not a count, so each switch branch relies on the matching one being non-null.
		DataObject dO = null;
		ResultTableHandler rth = null;
		// pbr is wrapped by output here, so later changes to pbr show in the returned
		// representation. Only the POST-then-GET branch swaps output and pbr for the GET result.
		PBRepresentation.Builder pbr = PBRepresentation.newBuilder().setResourceType(uri.getResourceType()).setHitFrom(HIT_FROM);
        RESTRepresentation output=new RESTRepresentation(pbr);
 
		try
		{
			String resourceName = uri.getResourceType();
			String rootResourceName = uri.getRootResource();
			// A null rmd means the resource type is unknown, which leads to the metadata-listing
			// HEAD branch or to a 400 R101.
			ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
			RESTProperties rp = uri.getRESTProperties();

			if(rmd != null)
			{
				String tableName = rmd.getTableName();
				String resourceSpace = uri.getResourceSpace();
				// Starts as an empty row of the table; the segmenting POST and the location logic
				// later replace it with real rows from dO.
				Row row = new Row(tableName);
				
				boolean isSegmenting = false;
				
				if(httpMethod != Method.HEAD)
				{
					// A segmenting POST creates the resource space itself, so there is no space
					// yet to look rows up in; an empty DataObject is built from the REST context
					// instead.
					if(httpMethod == Method.POST && resourceSpace == null && resourceName.equalsIgnoreCase(rp.getSegmentResource()))	// During segregate call
					{										
						isSegmenting = true;
						dO = DBUtil.constructDataObject(uri.getRESTContext());
					}
					else if(httpMethod != Method.GET) // GET requests use a result table instead of a data object
					{	
						dO = DBUtil.getDataObject(resourceSpace, uri, httpMethod);
					}
					else if(httpMethod==Method.GET && !uri.isCount())
					{
						Tracker.traceTime("BEFORE FETCHING RESULT TABLE FROM DB");
						// The ORDER BY in the URI is put into canonical form before the
						// result-table query is built from it.
						uri.canonicalizeOrderBy();
						rth = DBUtil.getResultTable(resourceSpace, uri, httpMethod);
						Tracker.traceTime("AFTER FETCHING RESULT TABLE FROM DB");
					}
				}
				
				if(uri.isPOSTonPUT()) //POST on PUT
				{
					// POST-on-PUT needs an instance id when the resource has an identifier;
					// without one, R102 is thrown.
					if(rmd.hasIdentifier() && (uri.getResourceInstance() == null || uri.getResourceInstance().isEmpty()))
					{
						throw new ResourceException(ResourceErrorCode.R102);
					}

					// An empty DataObject here means the PUT target does not exist, so the request
					// is turned into a POST.
					if(httpMethod == Method.PUT && dO != null && dO.isEmpty())
					{	
						// Modifies the representation to include the resource ID	
						String value = uri.getResourceInstance();

						// If the body lacks the identifier field, the URI instance is converted to
						// the field's type and merged in. For example, a PUT on instance "12"
						// whose body has no id becomes a POST of the same body with the id set
						// from "12".
						FieldDescriptor fd = representation.getDescriptorForType().findFieldByName(rmd.getIdentifier());
						if(fd != null)
						{
							if(!representation.hasField(fd) && value != null)
							{
								representation = ResourceType.getInstance(resourceName).getNewBuilder().mergeFrom(representation).setField(fd, ResourceMetaDataUtil.getType(fd, value)).build();
							}
						}

						// Returns at once, skipping the 200 default and verifyResourceType of this
						// call; the nested transfer applies its own.
						return URI.getTransferer().transfer(uri, Method.POST, representation);	// Invoking POST method
					}
				}

				// A nested resource whose parent chain gives no rows, or a PUT on a missing instance,
				// is a 404. The segmenting POST is exempt because its DataObject is empty on purpose.
				if(!isSegmenting && dO != null && dO.isEmpty() && (uri.getIdentifiers().size()>1 || (httpMethod == Method.PUT && uri.isInstance()))) // Nested resource whose data object is empty
				{
					pbr.setHttpResponseCode(404);
				}
				else
				{
					switch(httpMethod)
					{
						// Returns the metadata of the resource
						case HEAD:
						// For a known resource, HEAD returns only that resource's metadata
						// message.
						output.addMessage(rmd);
						break;

						case GET:
	
							if(uri.isCount())
							{
								// A count request skips the result table (rth stays null) and asks
								// DBUtil for the total directly.
								long count = DBUtil.findTotalCount(resourceSpace, uri);
								pbr.setTotalCount((int)count);
							}
							else if(uri.getIsIdOnly())
							{
								// The result table's value is treated as a comma-joined id list.
								// For example, "4,7,9" with start index 10 gives a range of start
								// 10 and 3 results, while a null or empty value gives 404.
								String ids="";
								if (rth.getValue() != null)
								{
									ids = String.valueOf(rth.getValue());
								}
								
								pbr.setIds(ids);
								
								if (ids != null && !ids.isEmpty())
								{
									Range.Builder currentRange = Range.newBuilder()
																		.setStart(uri.getQueryString().getStartIndex())
																		.setNoOfResults(ids.split(",").length);
									pbr.setCurrentRange(currentRange);
								}
								else
								{
									pbr.setHttpResponseCode(404);
								}
								Tracker.traceTime("PBR CONSTRUCTION COMPLETED IN ID FETCH");
							}						
							else
							{
								// Start constructing the protobuf representation
								Tracker.traceTime("BEFORE MESSAGE CONSTRUCTION");
			                    // A null processor or a null message list means 404; an empty list
			                    // still succeeds with zero results.
			                    ResultTableProcessor rtp = DBUtil.process(uri, rmd, rth, false, rp.isGetHandlerEnabled());
						        List<Message> mm = rtp == null ? null : rtp.getMessages();
								Tracker.traceTime("AFTER MESSAGE CONSTRUCTION");

								if(mm == null)
								{
									pbr.setHttpResponseCode(404);
								}
								else
								{
									output.addAllMessages(mm);
									// Only collection requests get a range; a single instance has
									// none.
									if(!uri.isInstance())
									{
										Range.Builder rb = Range.newBuilder().setStart(uri.getQueryString().getStartIndex()).setNoOfResults(mm.size());
										pbr.setCurrentRange(rb);
									}
								}
								Tracker.traceTime("PBR CONSTRUCTION COMPLETED");
							}
	
							break;
	
						case POST:
	
							// The new rows are added to dO before foreign keys are filled, so
							// fillFKs can resolve references among rows of the same request.
							List<Row> newRows = DBUtil.convertToRows(representation, null);		// Convert the protobuf to rows
							for(Row r : newRows)
							{
								dO.addRow(r);
							}
							
							HashMap modifiedRows = null;
							try
					        {
								// Rows are walked from last to first; each gets its foreign keys,
								// the pre-POST extension hooks and any left-parent keys before
								// validation.
								for(int i = newRows.size()-1; i >= 0; i--)
								{
									Row r = newRows.get(i);
									r = DBUtil.fillFKs(dO, r);
									
									// PRE POST Actions
									ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.POST, uri, r, dO, (Message) null);
									
									// Fill left foreign keys dynamically
									if(rmd.hasLeftParentResourceName())
									{
										DBUtil.fillLeftForeignKeys(rmd.getLeftParentResourceName(), resourceSpace, r);
									}

									ExtendedDBFunctionsHandler.handleDataStorage(uri, row, true);
								}
					
								// Validation runs after the hooks, so values the hooks filled in
								// are checked too.
								validate(uri, newRows);
								
								// In a segmenting POST, the new resource space is the identifier
								// value of the row just built for the segment table.
								if(resourceSpace == null && rootResourceName.equalsIgnoreCase(rp.getSegmentResource()))	// During segregate call
								{
									row = dO.getRow(tableName);
									resourceSpace = (String) row.get(rmd.getIdentifier().toUpperCase());
								}
					
								// The break leaves the switch with a 500 already set, so nothing
								// is persisted or audited.
								if(resourceSpace == null)
								{
									pbr.setHttpResponseCode(500).setErrorCause("Invalid resource space");
									break;	
								}
								
								// The modified rows are collected before updatePersistence so
								// pre-automation sees the pending changes; the same map is then
								// passed to post-automation.
								modifiedRows = DBUtil.getModifiedRowsOrMessages(dO,Method.POST,null);
								ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, null, Method.POST, modifiedRows);
								
								if(LOGGER.isLoggable(Level.FINE))
								{
									LOGGER.log(Level.FINE, "Dataobject to be inserted : {0}, the URI is {1} and the request content is {2}", new Object[] {dO, uri, representation});
								}
								DBUtil.updatePersistence(resourceSpace, dO);
					        }
							catch(Exception ex)
							{
								// On any failure, the exception hooks run for each row in reverse
								// order; a hook's own failure is only logged, and the original
								// exception is rethrown to the outer catch.
								for(int i = newRows.size()-1; i >= 0; i--)
								{
									try
									{
										ExtendedDBFunctionsHandler.applyExtendedDBExceptionActionFunctions(Method.POST, uri, newRows.get(i), dO, ex);
									}
									catch(Exception exEx)
									{
										LOGGER.log(Level.WARNING, "Exception in exception action handler functions :: {0}", exEx);
									}
								}

								throw ex;
					        }
							ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, null, Method.POST, modifiedRows);

							// After persistence the main table row carries generated values. For a
							// collection POST on a resource with an identifier, that value is
							// appended directly to the base URL to form the Location.
							row = dO.getRow(rmd.getTableName());

							String location = DBUtil.constructBaseUrl(uri, dO);
							if(rmd.hasIdentifier() && !uri.containsArray() && !uri.isInstance())
							{
								location = new StringBuilder(location).append(row.get(rmd.getIdentifier().toUpperCase())).toString();
							}						
							// The added messages are stored on the URI before cache clearing,
							// which receives the same uri.
							List<Message> addedMessages = DBUtil.getMessages(uri, resourceName, dO);
							uri.setAddedMessages(addedMessages);
							clearAllCache(uri, httpMethod, representation);
					
							// Migration exclusion holds if either migration attribute is set; the
							// audit id and audited time attributes are parsed as longs, and -1 is
							// passed when absent.
							RESTProperties.getDefaultInstance().getAuditHandler().auditPOST(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), null, newRows, null, location, isMigrationMode(uri)||isDCMigration(uri), "true".equals(uri.getAttribute("exclude.audit")), uri.getAttribute("resourceaudit.autoid") != null ? Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))) : -1L, uri.getAttribute("notification.auditedtime") != null ? Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))) : -1L);
							for(int i = newRows.size()-1; i >= 0; i--)
							{
								ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.POST, uri, newRows.get(i), dO, pbr);
							}

							if(uri.isPOSTnGET()) // POST followed by GET
							{ 
								List<String> subResources = RESTUtil.getSubResources(representation);

								// Builds a URI for the new resource's location, carrying the
								// sub-resources named in the request body, and runs a GET on it.
								URI selfURI = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), location).setSubResources(subResources);
								
								output = transfer(selfURI, Method.GET, null);
								// pbr is switched to the GET's builder so the 200 default below
								// applies to the representation actually returned.
								pbr = output.getPbrBuilder();
							}
							else
							{
								pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(location));
							}
							break;
	
						case PUT:
							// A negative size is clamped to zero because ArrayList rejects a
							// negative initial capacity.
							int tableSize = dO.size(tableName);
							if(tableSize < 0)
							{
								tableSize = 0;
							}
							List<Row> oldRows = new ArrayList(tableSize);
							List<Message> oldMessages = new ArrayList(tableSize);
							List<Message> newMessages = new ArrayList(tableSize);
							List<Message> unModifyMessages = new ArrayList(tableSize);
							List<Row> newRows1 = new ArrayList(tableSize);
							Iterator<Row> it1 = dO.getRows(tableName);
							while(it1.hasNext())
							{								
								Row r = it1.next();
								// The row is cloned and its message built before copy merges in
								// the request, so audit and update messages show the stored state.
								oldRows.add((Row)r.clone());
								String baseUrl = DBUtil.constructBaseUrl(uri, dO, r);
								Message oldMessage = DBUtil.getMessage(resourceName, r, uri, baseUrl, true);
								r = DBUtil.copy(representation, r);
								// When the request changes no column and the resource is excluded
								// from unmodified updates, the row is not updated. Instead an
								// attribute such as "UNMODIFIED_task-12" is set on the URI.
								if(r.getChangedColumnIndex() == null && uri.getRESTProperties().isUnModifiedResourceUpdateExcluded(resourceName))
								{
									unModifyMessages.add(oldMessage);
									try
									{
										String unModifiedAttribute = new StringBuilder("UNMODIFIED_").append(resourceName.toLowerCase()).append("-").append(uri.getResourceInstance()).toString();
										uri.addAttribute(unModifiedAttribute, "true");
									}
									catch(Exception e)
									{
										LOGGER.log(Level.WARNING, "Exception while setting Unmodified Attribute", e);
									}
									continue;
								}
								oldMessages.add(oldMessage);
								// A PUT hook may return null to drop a row from the update; only
								// the returned rows are written and audited.
								r = ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.PUT, uri, r, dO, (Message) null);
								if(r != null)
								{
									newRows1.add(r);
									dO.updateRow(r);
								}
							}
							if(LOGGER.isLoggable(Level.FINE))
							{
								LOGGER.log(Level.FINE, "Dataobject to be updated : {0}, the URI is {1} and the request content is {2}", new Object[] {dO, uri, representation});
							}
							String putlocation = DBUtil.constructBaseUrl(uri, dO);
							// Persistence, automation, audit and post actions run only when at
							// least one row actually changed.
							if(newRows1.size() > 0)
							{
								validate(uri, newRows1);
								HashMap modifiedRowsPut = DBUtil.getModifiedRowsOrMessages(dO,Method.PUT,null);
								ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, null, Method.PUT, modifiedRowsPut);
								DBUtil.updatePersistence(resourceSpace, dO);
								ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, null, Method.PUT, modifiedRowsPut);
								String baseUrl = null;
								for(Row r : newRows1)
								{
									try
									{
										// If the URL cannot be built from the updated row (the log
										// text says the identifier was updated), the base URL is
										// used instead; the Location ends up as the last row's
										// URL.
										baseUrl = DBUtil.constructBaseUrl(uri, dO, r);
										putlocation = baseUrl;
									}
									catch(Exception e)
									{
										LOGGER.log(Level.INFO, "Identifier is Updated. Table Name - {0} RestURL - {1} Exception - {2}", new Object[]{tableName,uri.toString(),e});
										baseUrl = DBUtil.constructBaseUrl(uri, dO);
										putlocation = baseUrl;
									}
									Message newMessage = DBUtil.getMessage(resourceName, r, uri, baseUrl, true);
									newMessages.add(newMessage); 
									List<Row> newPutRow = new ArrayList();
									newPutRow.add(r);
									// Each audit call gets all old rows but only the one new row
									// being audited.
									RESTProperties.getDefaultInstance().getAuditHandler().auditPUT(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), oldRows, newPutRow, null, putlocation, isMigrationMode(uri), "true".equals(uri.getAttribute("exclude.audit")), uri.getAttribute("resourceaudit.autoid") != null ? Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))) : -1L, uri.getAttribute("notification.auditedtime") != null ? Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))) : -1L);
								}
								uri.setUpdatedMessages(oldMessages,newMessages);
								clearAllCache(uri, httpMethod, representation);								
								ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.PUT, representation, uri, newRows1, dO, pbr, oldMessages);
							}
							if(unModifyMessages.size() > 0)
							{
								// Unmodified rows are added to both lists, so listeners see them
								// with identical old and new messages.
								for(Message unModifyMessage : unModifyMessages)
								{
									oldMessages.add(unModifyMessage);
									newMessages.add(unModifyMessage);								
								}
								uri.setUpdatedMessages(oldMessages,newMessages);
							}
							pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(putlocation));
							break;
	
						case DELETE:
							// Rows are deleted one by one through the persistence bean. Each gets
							// its own messages, hooks and automation, and its messages include
							// those gathered by getAllMessagesAsList.
							Iterator<Row> it = dO.getRows(tableName);
							String delLocaltion = DBUtil.constructBaseUrl(uri, dO);
							boolean deleted = false;
							List<Message> allMessages = new ArrayList<>();
							while(it.hasNext())
							{
								Row r=it.next();

				                String baseUrl = DBUtil.constructBaseUrl(uri, dO, r);
								Message message = DBUtil.getMessage(resourceName, r, uri, baseUrl, true);
								List<Message> messages = DBUtil.getAllMessagesAsList(uri, message,true);
								ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.DELETE, uri, null, dO, messages);
								HashMap modifiedRowsDelete = DBUtil.getModifiedRowsOrMessages(dO,Method.DELETE,messages);
								ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, messages, Method.DELETE, modifiedRowsDelete);
								DBUtil.getPersistenceBean(resourceSpace).delete(r);			
								ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, messages, Method.DELETE, modifiedRowsDelete);
								ExtendedDBFunctionsHandler.handleDataStorage(uri, row, false);
								allMessages.addAll(messages);
								deleted = true;
							}
							// 204 when at least one row was deleted; with no matching rows the
							// response is 404 and nothing is audited.
							if(deleted)
							{
								uri.setDeletedMessages(allMessages);
								clearAllCache(uri, httpMethod, representation);
								boolean excludeFromNotification = isMigrationMode(uri);
								ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.DELETE, uri, allMessages, dO, pbr);
								for(Message message : allMessages)
								{
									RESTProperties.getDefaultInstance().getAuditHandler().auditDELETE(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), message, excludeFromNotification, "true".equals(uri.getAttribute("exclude.audit")));
								}
								pbr.setHttpResponseCode(204);
								pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(delLocaltion));
							}
							else
							{
								pbr.setHttpResponseCode(404);
							}
							break;
	
						default:
							// Any other method gets 405, with the method named in the error cause.
							pbr.setHttpResponseCode(405).setErrorCause("Unsupported HTTP Method " + httpMethod);
					}
				}

				// 200 is applied only when no branch has already set a status.
				if(!pbr.hasHttpResponseCode())
				{
					pbr.setHttpResponseCode(200);
				}
			}
			else if(httpMethod == Method.HEAD)
			{
				// HEAD on an unknown resource returns every registered ResourceMetaData, each
				// serialized to bytes.
				Map<String, ResourceMetaData> resourceMetaData = ResourceMetaDataUtil.getResourceMetaData();
				Set<Map.Entry<String, ResourceMetaData>> metaDataSet = resourceMetaData.entrySet();
				Iterator<Map.Entry<String, ResourceMetaData>> itr = metaDataSet.iterator();
				while(itr.hasNext())
				{
					Map.Entry<String, ResourceMetaData> entry = itr.next();
					pbr.addRepresentation(entry.getValue().toByteString());
				}
				pbr.setHttpResponseCode(200);
			}
			else
			{
				// Any other method on an unknown resource type is a bad request with error code
				// R101.
				pbr.setHttpResponseCode(400);
				pbr.setErrorCode(ResourceErrorCode.R101.name());
			}
		}
		catch(Exception e)
		{
			StorageTransferer.handleException(uri, representation, pbr, e);
		}
		// Runs on every path that reaches here, including after an exception was handled, but not
		// after the POST-on-PUT early return.
		StorageTransferer.verifyResourceType(uri, output);
		return output;
	}
	  
	/**
	 * Runs in order after a write: cluster cache clearance when enabled and not excluded for the
	 * URI, then the thread-local representations are cleared, then the same method and body are
	 * forwarded to the agent transferer if enabled.
	 */
	public void clearAllCache( URI uri, Method httpMethod, Message representation) throws Exception
	{
		RESTProperties rp = uri.getRESTProperties();

		if(rp.isRedisCacheEnabled(uri) && !rp.isExcludedFromRedis(uri))
		{
			rp.getClusterTransferer().handleClearance(uri);
		}

		StorageTransferer.clearRepresentationsFromThreadLocal();
		
		if(rp.isAgentTransfererEnabled(uri.getResourceType()) && rp.hasAgentTransferer())
		{
			rp.getAgentTransferer().transfer(uri, httpMethod, representation);
		}
	}

	/**
	 * Checks ex itself, then walks its cause chain, and returns the first throwable of class c, or
	 * null. For example, a RuntimeException caused by a ResourceException returns that
	 * ResourceException.
	 */
	public static <T extends Exception> T getException(Exception ex, Class<T> c)
	{
		if (c.isInstance(ex))
		{
			return (T)ex;
		}

		Throwable cause = ex.getCause();

		while (cause != null)
		{
			if (c.isInstance(cause))
			{
				return (T) cause;
			}
			cause = cause.getCause();
		}
		return null;
	}

	@Override
	public void initialize(DataObject dataObject) throws Exception
	{
	}
	/**
	 * Matches any value containing '/', '\', '#' or '?', for example "a/b";
	 * setUnsupportedCharsPattern replaces it for all callers.
	 */
	private static Pattern unsupportedCharsPattern = Pattern.compile(".*[/\\\\#\\?].*");

	/**
	 * For each row whose resource has an identifier, rejects forbidden characters (R104) and null
	 * or blank values (R107). It then runs the input validator when the validation type is "rest".
	 */
	public static void validate(URI uri, List<Row> rows) throws ResourceException, MetaDataException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		for(Row row : rows)
		{
			ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(row.getTableName());
			if(rmd.hasIdentifier())
			{
				Object value = row.get(rmd.getIdentifier().toUpperCase());

				if(value instanceof String && value != null && unsupportedCharsPattern.matcher((String)value).matches())
				{
					LOGGER.log(Level.WARNING, "Unsupported chars found. Resource : {0}, Attribute : {1}, Value : {2}", new Object[]{rmd.getResourceName(), rmd.getIdentifier(), value});
					throw new ResourceException(ResourceErrorCode.R104).setErrorColumn(Arrays.asList(rmd.getIdentifier()));
				}

				if(value == null || value instanceof String && ((String) value).trim().isEmpty())
				{
					// The error column is named as resource.identifier, for example "task.id".
					throw new ResourceException(ResourceErrorCode.R107).addErrorColumn(rmd.getResourceName()+"."+rmd.getIdentifier());
				}
			}

			if("rest".equalsIgnoreCase(uri.getRESTProperties().getInputValidationType()))
			{
				try
				{
					InputValidator rowValidator = InputValidator.getInstance(uri.getRESTContext());
					rowValidator.validate(row);
				}
				catch(ResourceException e)
				{
					// A validator error is thrown only when errors are not ignored, validation is
					// enabled for the resource and neither migration flag is set; otherwise it is
					// logged at FINE.
					if(!uri.getRESTProperties().isInputValidationErrorIgnored())
					{
						if(uri.getRESTProperties().isInputValidationEnabled(rmd.getResourceName().toLowerCase())  && !isMigrationMode(uri) && !isDCMigration(uri))
						{
							throw e;
						}
						else
						{
							LOGGER.log(Level.FINE, null, e);
						}
					}
					else
					{
						LOGGER.log(Level.FINE, null, e);
					}
				}
			}
		}
	}

	public static void setUnsupportedCharsPattern(Pattern unsupportedCharsPattern)
	{
		LocalTransferer.unsupportedCharsPattern = unsupportedCharsPattern;
	}

	public static boolean isMigrationMode(URI uri)
	{
		// True only when the attribute's string form equals "true" ignoring case; a missing
		// attribute or null uri gives false.
		return uri != null && uri.getAttribute("user.migration.mode") != null ? "true".equalsIgnoreCase(uri.getAttribute("user.migration.mode").toString()) : false;
	}

	public static boolean isDCMigration(URI uri)
	{
		// Unlike isMigrationMode, this needs the attribute to equal the exact string "true", case
		// included.
		return uri != null && "true".equals(uri.getAttribute("user-migration-across-dc"));
	}
}
