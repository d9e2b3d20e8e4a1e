/*
 * Serves a REST request against the local database. It looks up the resource's metadata, loads a
 * DataObject or a result table according to the HTTP method, and fills one PBRepresentation
 * builder with messages, counts, ids, Location headers and a status code. POST, PUT and DELETE run
 * ExtendedDBFunctionsHandler hooks before and after persisting, record the added, updated or
 * deleted messages on the URI, and then call clearAllCache. Auditing either happens at once or is
 * queued as DBOperationAuditingAndCachingMeta on the thread's accounts transaction. validate
 * checks identifier values and optional input validation, and the two migration flags read from
 * URI attributes relax validation and notification.
 */
package com.zoho.resource.internal;

import static com.zoho.resource.ResourceException.ResourceErrorCode.R101;
import static com.zoho.resource.ResourceException.ResourceErrorCode.R102;
import static com.zoho.resource.ResourceException.ResourceErrorCode.R104;
import static com.zoho.resource.ResourceException.ResourceErrorCode.R107;
import static com.zoho.resource.ResourceException.ResourceErrorCode.R112;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.ds.query.Column;
import com.adventnet.mfw.bean.Initializable;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.data.DBUtil;
import com.zoho.data.ResultTableProcessor;
import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.ResourceException;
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

public class LocalTransferer implements Transferer, Initializable
{
	private static final Logger LOGGER = Logger.getLogger(LocalTransferer.class.getName());
	
	/**
	 * Set as hitFrom on every builder that transfer creates, including the builders of nested
	 * calls.
	 */
	public static final String HIT_FROM = "DB";
	
    @Override
    public RESTRepresentation transfer(URI uri, Method httpMethod, Message representation) throws ResourceException
    {
		DataObject dO = null;
		ResultTableHandler rth = null;
		
		// The builder is made before the try block so that the catch can write error details into
		// the same builder that output wraps.
		PBRepresentation.Builder pbr = PBRepresentation.newBuilder().setResourceType(uri.getResourceType()).setHitFrom(HIT_FROM);
		RESTRepresentation output = new RESTRepresentation(pbr);
		
		try
		{
			String resourceName = uri.getResourceType();
			String rootResourceName = uri.getRootResource();
			// A null rmd means the resource name is unknown: HEAD then returns all metadata, and
			// any other method gets 400.
			ResourceMetaData rmd = ResourceMetaDataUtil.getInstance(resourceName);
			RESTProperties rp = uri.getRESTProperties();
			
			if (rmd != null)
			{
				String tableName = rmd.getTableName();
				String resourceSpace = uri.getResourceSpace();
				
				// Runs before any data is loaded or written. If it throws, no database work has
				// happened and the outer catch handles the exception.
				rp.getRestHandler().blockCUDForMigratingPortal(uri,httpMethod);
				// A new, empty Row of the resource table. POST hands it to handleDataStorage and
				// later replaces it with the stored row, and DELETE hands it over unchanged.
				Row row = new Row(tableName);
				// True only for a POST that creates the segment resource itself while no resource
				// space exists yet. It stops the 404 check below from firing on the empty
				// DataObject.
				boolean isSegmenting = false; //To bypass resourcespace check
				if(httpMethod != Method.HEAD)
				{
					// No resource space exists yet to read from, so an empty DataObject is built
					// from the REST context instead.
					if(httpMethod == Method.POST && resourceSpace == null && resourceName.equalsIgnoreCase(rp.getSegmentResource()))
					{
						isSegmenting = true;
						dO = DBUtil.constructDataObject(uri.getRESTContext());
					}
					else if(httpMethod != Method.GET)  // No I18N
					{
						// PUT, DELETE and ordinary POST load the existing rows that the URI
						// addresses within the resource space.
						dO = DBUtil.getDataObject(resourceSpace, uri, httpMethod);
					}
					else if(httpMethod == Method.GET && uri.shouldLock())
					{
						// For a collection lock, matching rows are counted first on a clone with
						// the lock flag unset, so the count query itself does not lock. For
						// example, 1000 rows pass and 1001 rows throw R112.
						if(!uri.isInstance()) 
						{
							URI clone = uri.clone();
							clone.unsetLock();
							long count = clone.COUNT();
							if (count > 1000)
							{
								ResourceException ex = new ResourceException(R112, "Cannot Lock more than 1000 identifiers");
								throw ex;
							}
						}
						uri.canonicalizeOrderBy();
						rth = DBUtil.getResultTableForLock(resourceSpace, uri);
					}
					else if (httpMethod == Method.GET && !uri.isCount())
					{
						Tracker.traceTime("BEFORE FETCHING RESULT TABLE FROM DB"); // No I18N
						uri.canonicalizeOrderBy();
						// An id-only fetch drops requested subresources before the query runs, so
						// only the identifiers are read.
						if(uri.getIsIdOnly() && uri.getQueryString().getSubResources() != null) //To avoid subresource fetch for id fetch
						{
							uri.getQueryString().setSubResources(null);
						}
						rth = DBUtil.getResultTable(resourceSpace, uri, httpMethod);
						Tracker.traceTime("AFTER FETCHING RESULT TABLE FROM DB"); // No I18N
					}
				}
		
				// When a PUT that may create finds no rows, the identifier from the URI instance
				// is put into the body if the body lacks it, and the request is re-sent as POST.
				// That result is returned directly, which skips the status defaulting and
				// verifyResourceType below.
				if(uri.isPOSTonPUT())
				{
					if (rmd.hasIdentifier() && (uri.getResourceInstance() == null || uri.getResourceInstance().isEmpty())) //A resource instance is required when the resource has an identifier
					{
						throw new ResourceException(R102);
					}
					if(httpMethod == Method.PUT)
					{
						if(dO != null && dO.isEmpty())
						{
							String value = uri.getResourceInstance();
							Descriptors.FieldDescriptor fd = representation.getDescriptorForType().findFieldByName(rmd.getIdentifier());
							if(fd != null && !representation.hasField(fd) && value != null)
							{
								// The protobuf message cannot be changed in place, so it is merged
								// into a new builder and the identifier is set there as a typed
								// value converted from the URI string.
								representation = ResourceType.getInstance(resourceName).getNewBuilder().mergeFrom(representation).setField(fd, ResourceMetaDataUtil.getType(fd, value)).build();
							}
							return URI.getTransferer().transfer(uri, Method.POST, representation);
						}
					}
				}
				// A multi-identifier request, or a PUT on an instance, with no matching rows
				// becomes 404 here. Otherwise the empty case is left to the method branches.
				if (!isSegmenting && dO != null && dO.isEmpty() && (uri.getIdentifiers().size() > 1 || (httpMethod == Method.PUT && uri.isInstance())))
				{
					//If one or more identifier are invalid, then return 404 for that request.
					pbr.setHttpResponseCode(HttpServletResponse.SC_NOT_FOUND);
				}
				else
				{
					switch (httpMethod)
					{
						case HEAD:
							// HEAD on a known resource returns that resource's metadata as the
							// only message.
							output.addMessage(rmd);
							break;
						case GET:
							if(uri.isCount())
							{
								long count = DBUtil.findTotalCount(resourceSpace, uri);
								// The long count is cast to int before it is stored.
								pbr.setTotalCount((int)count);
							}
							else if(uri.getIsIdOnly())
								{
									String ids = ""; // No I18N
									// The result table's value holds the id list. Its string form
									// is split on commas to count the results, so "11,12,13" gives
									// noOfResults 3 starting at the query's start index. An empty
									// list gives 404.
									if (rth.getValue() != null)
									{
										ids = String.valueOf(rth.getValue());
									}
									pbr.setIds(ids);
									if (ids != null && !ids.isEmpty())
									{
										PBRepresentation.Range.Builder currentRange = PBRepresentation.Range.newBuilder().setStart(uri.getQueryString().getStartIndex()).setNoOfResults(ids.split(",").length);//No i18n
										pbr.setCurrentRange(currentRange);
									}
									else
									{
										pbr.setHttpResponseCode(HttpServletResponse.SC_NOT_FOUND); // case id_only, response 404 if no record found.
									}
									Tracker.traceTime("PBR CONSTRUCTION COMPLETED IN ID FETCH"); // No I18N
								}
							else
							{
								// For a locking GET, the earlier result table is passed through
								// getLockResultTable before messages are built.
								if(uri.shouldLock())
								{
									rth = DBUtil.getLockResultTable(uri,resourceSpace,rth,rmd);
								}
								Tracker.traceTime("BEFORE MESSAGE CONSTRUCTION"); // No I18N
								ResultTableProcessor rtp = DBUtil.process(uri, rmd, rth, false, rp.isGetHandlerEnabled());
								List<Message> mm = rtp == null ? null : rtp.getMessages();
								Tracker.traceTime("AFTER MESSAGE CONSTRUCTION"); // No I18N
								// Only a null processor or a null list gives 404. An empty list is
								// added as is and gives 200 with a range of zero results.
								if (mm == null)
								{
									pbr.setHttpResponseCode(HttpServletResponse.SC_NOT_FOUND);
								}
								else
								{
									output.addAllMessages(mm);

									// Only collection requests get a currentRange. Instance GETs
									// carry none.
									if (!uri.isInstance())
									{
										PBRepresentation.Range.Builder rb = PBRepresentation.Range.newBuilder().setStart(uri.getQueryString().getStartIndex()).setNoOfResults(mm.size()); //No I18N
										pbr.setCurrentRange(rb);
									}
								}
								Tracker.traceTime("PBR CONSTRUCTION COMPLETED"); // No I18N
							}
							break;
						case POST:
						{
							String location;
							// All rows converted from the body go into the DataObject before the
							// loop, so fillFKs can resolve foreign keys between rows of the same
							// request.
							List<Row> newRows = DBUtil.convertToRows(representation, null);
							for(Row r : newRows)
							{
								dO.addRow(r);
							}
							HashMap modifiedRows = null;
							try
							{
								// Rows are handled from last to first. Each row gets its foreign
								// keys filled, the POST hooks applied and, when the resource has a
								// left parent, left foreign keys filled.
								for(int i = newRows.size()-1;i>=0;i--)
								{
									Row r = newRows.get(i);
									r = DBUtil.fillFKs(dO, r);
									ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.POST, uri, r, dO,(Message) null);
									if(rmd.hasLeftParentResourceName())
									{
										DBUtil.fillLeftForeignKeys(rmd.getLeftParentResourceName(), resourceSpace, r);
									}
									
									ExtendedDBFunctionsHandler.handleDataStorage(uri, row, true);
								}
								// Validation runs after the hooks have filled values and before
								// anything is persisted, so a bad identifier stops the insert.
								validate(uri,newRows);
								// ResourceSpace is null and resource is segmentparent, so fetch it from the corresponding column
								if(resourceSpace == null && rootResourceName.equalsIgnoreCase(rp.getSegmentResource()))
								{
									row = dO.getRow(tableName);
									resourceSpace = (String) row.get(rmd.getIdentifier().toUpperCase());
								}
								if(resourceSpace == null)
								{
									pbr.setHttpResponseCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR).setErrorCause("Invalid resource space");
									break;
								}
								
								// The map of modified rows is taken once and passed to both
								// pre-automation and post-automation, so both see the state from
								// before the write.
								modifiedRows = DBUtil.getModifiedRowsOrMessages(dO,Method.POST, null);

								ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, null,Method.POST,modifiedRows);
								if(LOGGER.isLoggable(Level.FINE))
								{
									LOGGER.log(Level.FINE, "Dataobject to be inserted : {0}, the URI is {1} and the request content is {2}", new Object[]
											{
											dO, uri, representation
									});
								}
								DBUtil.updatePersistence(resourceSpace, dO);
							}
							catch (Exception ex)
							{
								// On failure, each new row runs the exception-action hooks in
								// reverse order. A hook's own exception is only logged, so the
								// remaining hooks still run. The original exception is then
								// rethrown to the outer catch.
								for(int i=newRows.size()-1;i>=0;i--)
								{
									try
									{
										ExtendedDBFunctionsHandler.applyExtendedDBExceptionActionFunctions(Method.POST, uri,newRows.get(i), dO,ex);
									}
									catch(Exception exEx)
									{
										LOGGER.log(Level.WARNING,"Exception in exception action handler functions :: {0}", exEx);
									}
								}
                                throw ex;
							}
							ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, null,Method.POST,modifiedRows);
							// The Location is the base URL of the stored data. For a collection
							// POST on a resource with an identifier, the new row's identifier
							// value is appended with no separator added here.
							row = dO.getRow(rmd.getTableName());
							location = DBUtil.constructBaseUrl(uri, dO);
							if (rmd.hasIdentifier() && !uri.containsArray() && !uri.isInstance())
							{
								location = new StringBuilder(location).append(row.get(rmd.getIdentifier().toUpperCase())).toString();
							}
							
							// The created messages are stored on the URI before clearAllCache
							// runs, so cache clearance and the agent transferer can read them.
							List<Message> messages = DBUtil.getMessages(uri, resourceName, dO);
							uri.setAddedMessages(messages);
							clearAllCache(uri,httpMethod,representation);
							
							DBOperationAuditingAndCachingMeta postMeta = null;
                            // Inside an accounts transaction, the audit data is queued as meta for
                            // later. Otherwise it is audited at once, with exclusion when either
                            // migration flag is set. The autoid and audited-time attributes are
                            // parsed as long, or -1 when they are absent.
                            if(AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread())
                            {
                            	
                                postMeta = new DBOperationAuditingAndCachingMeta(uri, httpMethod, representation, resourceSpace, resourceName, newRows, null, location, null);
                                AccountsTransactionManager.getAccountsTransaction().addMeta(postMeta);
                            }
                            else
                            {
                                RESTProperties.getDefaultInstance().getAuditHandler().auditPOST(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), null, newRows, null, location, isMigrationMode(uri) || isDCMigration(uri), "true".equals(uri.getAttribute("exclude.audit")), uri.getAttribute("resourceaudit.autoid") != null?Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))):-1L, uri.getAttribute("notification.auditedtime") != null?Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))):-1L); //No I18N
                            }
							// Post-action hooks receive the builder, so they can add to the
							// response.
							for(int i = newRows.size() - 1; i >= 0; i--)
							{
								ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.POST, uri, newRows.get(i), dO,pbr);
							}
							
							// For POST-and-GET, the request is re-run as a GET on the new Location
							// with the body's subresources, and both output and pbr are replaced.
							// In that case no Location header is added, and postMeta gets the
							// GET's builder.
							if (uri.isPOSTnGET())
							{
								List<String> subResources = RESTUtil.getSubResources(representation);
								URI selfURI = URI.getInstance(uri.getRESTContext(), uri.getSwitchedRemoteContext(), location).setSubResources(subResources);
								
								output = transfer(selfURI, Method.GET, null);
								pbr = output.getPbrBuilder();
							}
							else
							{
								pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(location));//No i18n
							}
							if(postMeta != null)
							{
								postMeta.setPBR(pbr);
							}
							break;
						}
						case PUT:
							// A negative size is clamped to 0, because ArrayList rejects a
							// negative initial capacity.
							int tableSize = dO.size(tableName);
							if(tableSize<0)
								tableSize = 0;
							List<Row> oldRows = new ArrayList<Row>(tableSize);
							List<Message> oldMessages = new ArrayList<Message>(tableSize), newMessages = new ArrayList<Message>(tableSize),unModifyMessages = new ArrayList<Message>(tableSize);
							List<Row> newRows1 = new ArrayList<Row>(tableSize);
							Iterator<Row> it1 = dO.getRows(tableName);
							List<DBOperationAuditingAndCachingMeta> auditMeta = new ArrayList<DBOperationAuditingAndCachingMeta>();
                            String baseUrl1;
                            while(it1.hasNext())
							{
								Row r = it1.next();
								baseUrl1 = DBUtil.constructBaseUrl(uri, dO,r);
								Message oldMessage = DBUtil.getMessage(resourceName, r, uri, baseUrl1, true);
								// A clone of each row is taken before the body is copied into it,
								// so oldRows keeps the values from before the update for auditing.
								oldRows.add((Row)r.clone());
								r = DBUtil.copy(representation, r);
								// If copying the body changed no column and the resource excludes
								// unmodified updates, the row is skipped. Its old message is kept
								// aside, and an attribute such as "UNMODIFIED_user-42" is set for
								// resource "User" and instance "42".
								if(r.getChangedColumnIndex()==null && uri.getRESTProperties().isUnModifiedResourceUpdateExcluded(resourceName))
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
								
								// A hook may return null, which leaves that row out of the update.
								// Only non-null rows are updated in the DataObject and collected
								// in newRows1.
								r = ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.PUT, uri, r, dO,(Message) null);
								if(r != null)
								{
									newRows1.add(r);
									dO.updateRow(r);
								}
								
							}
                            if(LOGGER.isLoggable(Level.FINE))
                            {
								LOGGER.log(Level.FINE, "Dataobject to be updated : {0}, the URI is {1} and the request content is {2}", new Object[]{dO, uri, representation});
                            }
                            
                            String putlocation = DBUtil.constructBaseUrl(uri, dO);
                            
                            // Nothing is written, audited or cleared from cache when no row
                            // changed. The Location header is still added below.
                            if(newRows1.size() > 0)
                            {
    							validate(uri,newRows1);
    							HashMap modifiedRowsPut = DBUtil.getModifiedRowsOrMessages(dO,Method.PUT,null);
    							ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, null, Method.PUT,modifiedRowsPut);
    							DBUtil.updatePersistence(resourceSpace, dO);
    							ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, null, Method.PUT,modifiedRowsPut);
                                for (Row r : newRows1)
                                {
                                	try
                                	{
                                    	// The Location is rebuilt from each updated row, so the
                                    	// last row wins. If building it fails, it falls back to
                                    	// the DataObject's base URL.
                                    	putlocation = DBUtil.constructBaseUrl(uri, dO, r);
                                	}
                                    catch (Exception e)
                                    {
										LOGGER.log(Level.INFO, "Identifier is Updated. Table Name - {0} RestURL - {1} Exception - {2}", new Object[]
											{
											tableName, uri.toString(), e
										});
                                        putlocation = DBUtil.constructBaseUrl(uri, dO);
                                    }
                                    Message newMessage = DBUtil.getMessage(resourceName, r, uri, putlocation, true);
                                    newMessages.add(newMessage);
                                    List<Row> newPutRow = new ArrayList<Row>();
									newPutRow.add(r);
                                    // Each updated row is audited or queued on its own, always
                                    // paired with the full list of old rows.
                                    if(AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread())
    	                            {
                                    	DBOperationAuditingAndCachingMeta putMeta = new DBOperationAuditingAndCachingMeta(uri, httpMethod, representation, resourceSpace, resourceName, newPutRow, oldRows, putlocation, null);
                                    	auditMeta.add(putMeta);
    	                            }
                                    else
                                    {
                                    	RESTProperties.getDefaultInstance().getAuditHandler().auditPUT(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), oldRows, newPutRow, null, putlocation, isMigrationMode(uri), "true".equals(uri.getAttribute("exclude.audit")), uri.getAttribute("resourceaudit.autoid") != null?Long.parseLong(String.valueOf(uri.getAttribute("resourceaudit.autoid"))):-1L, uri.getAttribute("notification.auditedtime") != null?Long.parseLong(String.valueOf(uri.getAttribute("notification.auditedtime"))):-1L); //No I18N
    	                            }
                                }
                                uri.setUpdatedMessages(oldMessages, newMessages);
                                clearAllCache(uri,httpMethod,representation);
                                ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.PUT, representation, uri,newRows1, dO, pbr, oldMessages); //No I18N
                            }
                            // Unmodified messages are added to both lists, so they appear with
                            // identical old and new values. The second setUpdatedMessages call
                            // replaces the first with these longer lists.
                            if(unModifyMessages.size()>0)
                            {
                            	for(Message unModifyMessage : unModifyMessages)
                            	{
                            		oldMessages.add(unModifyMessage);
                            		newMessages.add(unModifyMessage);
                            	}
                                uri.setUpdatedMessages(oldMessages, newMessages);
                            }
							pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(putlocation));  //No i18n
							// Queued metas receive the final builder only now, so they carry the
							// completed response.
							if(auditMeta.size()>0)
							{
           						for(DBOperationAuditingAndCachingMeta meta : auditMeta)
       							{
       								meta.setPBR(pbr);
                                    AccountsTransactionManager.getAccountsTransaction().addMeta(meta); 
       							}
							}
							break;
						case DELETE:
							// Each row is deleted on its own. Its messages include subresource
							// messages from getAllMessagesAsList, and the pre and post hooks run
							// around each single delete.
							Iterator<Row> it = dO.getRows(tableName);
							String delLocaltion = DBUtil.constructBaseUrl(uri, dO), baseUrl;
							boolean deleted = false;
							List<Message> allMessages = new ArrayList<Message>();
							while (it.hasNext())
							{
								Row r = it.next();
								baseUrl = DBUtil.constructBaseUrl(uri, dO, r);
								Message message = DBUtil.getMessage(resourceName, r, uri, baseUrl, true);
								List<Message> messages = DBUtil.getAllMessagesAsList(uri, message, true);
								ExtendedDBFunctionsHandler.applyExtendedDBFunctions(Method.DELETE, uri, null, dO, messages);
								HashMap modifiedRowsDelete = DBUtil.getModifiedRowsOrMessages(dO,Method.DELETE,messages);
								ExtendedDBFunctionsHandler.handlePreAutomation(dO, uri, messages,Method.DELETE,modifiedRowsDelete);
								DBUtil.getPersistenceBean(resourceSpace).delete(r);
								ExtendedDBFunctionsHandler.handlePostAutomation(dO, uri, messages,Method.DELETE,modifiedRowsDelete);
								ExtendedDBFunctionsHandler.handleDataStorage(uri, row, false);
								allMessages.addAll(messages);
								deleted = true;
							}
							DBOperationAuditingAndCachingMeta deleteMeta = null;
							// If any row was deleted, the result is 204 with a Location header. If
							// no row matched, the result is 404.
							if(deleted)
							{
								uri.setDeletedMessages(allMessages);
								clearAllCache(uri,httpMethod,representation);
								// Only the user migration flag excludes deletions from
								// notification here. The cross-DC migration flag is not consulted.
								boolean excludeFromNotification = isMigrationMode(uri);
								if(!AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread())
									for (Message message : allMessages)
									{
										RESTProperties.getDefaultInstance().getAuditHandler().auditDELETE(uri.getRESTContext(), resourceSpace, resourceName, httpMethod, uri.getRemoteAppName(), uri.toString(), message, excludeFromNotification, "true".equals(uri.getAttribute("exclude.audit"))); //No I18N
									}
								ExtendedDBFunctionsHandler.applyExtendedDBPostActionFunctions(Method.DELETE, uri, allMessages, dO, pbr); //No I18N
								pbr.setHttpResponseCode(HttpServletResponse.SC_NO_CONTENT);
								pbr.addResponseHeader(PBRepresentation.ResponseHeader.newBuilder().setHeaderName("Location").setHeaderValue(delLocaltion)); //No I18N
								// The transaction metas are created after the 204 code and the
								// header are set, one meta per deleted message, so each carries
								// the finished response.
								if(AccountsTransactionManager.isTransactionAssociatedToTheCurrentThread())
	                            {
									for (Message message : allMessages)
									{
										deleteMeta = new DBOperationAuditingAndCachingMeta(uri, httpMethod, representation, resourceSpace, resourceName, null, null, null, message);
										deleteMeta.setPBR(pbr);
										AccountsTransactionManager.getAccountsTransaction().addMeta(deleteMeta); 
	                            	}
	                            }
								
							}
							else
							{
								pbr.setHttpResponseCode(HttpServletResponse.SC_NOT_FOUND);
							}
							break;
						default:
							// Any other method gets 405 with the method named in the error cause.
							pbr.setHttpResponseCode(HttpServletResponse.SC_METHOD_NOT_ALLOWED).setErrorCause(new StringBuilder().append("Unsupported HTTP Method ").append(httpMethod).toString());
					}
					
					
				}
				// A code set earlier, such as 404 or 204, is kept. Only a missing code becomes
				// 200.
				if(!pbr.hasHttpResponseCode())
				{
					pbr.setHttpResponseCode(HttpServletResponse.SC_OK);
				}

			}
			else if (httpMethod == Method.HEAD) //when resource is not specified, in HEAD method return meta data of all the resources
			{
				// Every known resource's metadata is serialized into the representation list.
				Map<String,ResourceMetaData> resourceMetaData = ResourceMetaDataUtil.getResourceMetaData();
				Set<Entry<String, ResourceMetaData>> metaDataSet = resourceMetaData.entrySet();
				for (Entry<String, ResourceMetaData> entry : metaDataSet)
				{
					pbr.addRepresentation(entry.getValue().toByteString());
				}
				pbr.setHttpResponseCode(HttpServletResponse.SC_OK);
			}
			else
			{
				pbr.setHttpResponseCode(HttpServletResponse.SC_BAD_REQUEST).setErrorCode(R101.name());
			}
		}
		catch (Exception e)
		{
			// Any exception from the block above goes here, including R102, R112 and a rethrown
			// POST failure. It is recorded on the same builder instead of being thrown on.
			StorageTransferer.handleException(uri,representation,pbr,e);
		}
		// Runs on every path except the early return of a PUT that was turned into a POST.
		StorageTransferer.verifyResourceType(uri, output);
		return output;
    }
    
    /**
	 * Clears Redis cache if enabled, the thread local cache, and forwards to the agent transferer if enabled.
	 */
    public void clearAllCache(URI uri, Method httpMethod, Message representation) throws Exception
	{
	    RESTProperties rp = uri.getRESTProperties();

        if (rp.isRedisCacheEnabled(uri) && !rp.isExcludedFromRedis(uri))
        {
            rp.getClusterTransferer().handleClearance(uri);
        }
        StorageTransferer.clearRepresentationsFromThreadLocal();
        if (rp.isAgentTransfererEnabled(uri.getResourceType()) && rp.hasAgentTransferer())
        {
        	rp.getAgentTransferer().transfer(uri, httpMethod, representation);
        }
	}
	
	@SuppressWarnings("unchecked")
    public static <T extends Exception> T getException(Exception   ex,Class<T> exceptionClass)
	{
		if (exceptionClass.isInstance(ex))
		{
			return (T) ex;
		}
		
		Throwable cause = ex.getCause();
		while (cause != null)
		{
			if (exceptionClass.isInstance(cause))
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
    	// do nothing
    }
    
    /**
     * The leading and trailing ".*" let matches() find one of '/', '\', '#' or '?' anywhere in the
     * string. For example, "a/b" matches. The pattern is static and can be replaced through
     * setUnsupportedCharsPattern.
     */
    private static Pattern unsupportedCharsPattern = Pattern.compile(".*[/\\\\#\\?].*"); //  '?', '/', '#', '\' are not allowed in identifiers
    
    /**
	 * Validates the identifier values of the provided rows and, if enabled, runs input validation on them
	 * 
	 * @param uri the request URI
	 * @param rows the rows that have to be validated
	 * @throws ResourceException if the validation fails, then a ResourceException is throw on the basis of the failure type
	 * @throws MetaDataException if adventnet persistence meta data is not found 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException 
	 */
    public static void validate(URI uri,List<Row> rows) throws ResourceException, MetaDataException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
		for(Row row : rows)
		{
			// Metadata is looked up from each row's own table, so child rows in the same request
			// are checked against their own resource.
			ResourceMetaData rmd = ResourceMetaDataUtil.getInstanceByTableName(row.getTableName());
			if(rmd.hasIdentifier())
			{
				Object value = row.get(rmd.getIdentifier().toUpperCase());
				Column column = Column.getColumn(row.getTableName(), rmd.getIdentifier().toUpperCase());
				if(value instanceof String && value != null)
				{
					// Identifier columns whose names end in EMAIL_ID are exempt from the character
					// check.
					if(unsupportedCharsPattern.matcher((String)value).matches() && !column.getColumnName().endsWith("EMAIL_ID"))
					{
						LOGGER.log(Level.WARNING, "Unsupported chars found. Resource : {0}, Attribute : {1}, Value : {2}",  new Object[]{rmd.getResourceName(), rmd.getIdentifier(), value});
						throw new ResourceException(R104).setErrorColumn(Arrays.asList(rmd.getIdentifier()));
					}
				}
				// A null value or a whitespace-only string such as "  " throws R107, naming the
				// column as Resource.identifier.
				if((value == null) || ((value instanceof String) && (((String)value).trim().isEmpty())))
				{
					throw new ResourceException(R107).addErrorColumn(rmd.getResourceName()+"."+rmd.getIdentifier());
				}
			}
			// Input validation runs for every row, with or without an identifier, but only when
			// the validation type is "rest" in any case.
			if("rest".equalsIgnoreCase(uri.getRESTProperties().getInputValidationType()))
			{
				try
				{
					InputValidator rowValidator = InputValidator.getInstance(uri.getRESTProperties().getLocalContext());
					rowValidator.validate(row);
				}
				catch(ResourceException e)
				{
					RESTProperties properties = uri.getRESTProperties();
					boolean isInputValidationEnabled = false;
					// Whether a failure is rethrown: when enforced, it counts unless disabled for
					// this resource. Otherwise it counts only if errors are not ignored and
					// validation is enabled for the resource. Either migration flag always
					// suppresses the failure, which is then logged at FINE.
					if(properties.isInputValidationEnforced())
					{
						isInputValidationEnabled = !properties.isInputValidationDisabled(rmd.getResourceName().toLowerCase());
					}
					else
					{
						if(!properties.isInputValidationErrorIgnored())
						{
							isInputValidationEnabled = properties.isInputValidationEnabled(rmd.getResourceName().toLowerCase());
						}
					}
                    if(isInputValidationEnabled && !isMigrationMode(uri) && !isDCMigration(uri))
                    {
                        throw(e);
                    }
                    LOGGER.log(Level.FINE, null, e);
				}
			}
		}
	}
	
    
    /**
     * Replaces the shared pattern for every later validate call.
     */
    public static void setUnsupportedCharsPattern(Pattern unsupportedCharsPattern)
	{
		LocalTransferer.unsupportedCharsPattern = unsupportedCharsPattern;
	}

    public static boolean isMigrationMode(URI uri)
    {
        // True only when the attribute's toString equals "true" ignoring case, so "TRUE" and
        // Boolean.TRUE both count. A null URI gives false.
        return uri != null && uri.getAttribute("user.migration.mode") != null ? "true".equalsIgnoreCase(uri.getAttribute("user.migration.mode").toString()) : false;  //No I18N
    }

    public static boolean isDCMigration(URI uri)
    {
        // Uses equals on the raw attribute, so only a String equal to "true" counts. Boolean.TRUE
        // or "TRUE" give false.
        return uri != null && "true".equals(uri.getAttribute("user-migration-across-dc"));
    }
    
  
}
