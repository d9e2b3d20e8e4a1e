/*
 * Defines the hook the resource layer uses to decide whether a write to a resource is audited and
 * then to record it, plus an Args holder that snapshots one audited change. Callers ask
 * isAuditable for a zaid, resource name and method, then pass an Args to audit along with request
 * details. Args fills most of its context during construction: the thread name, the current auth
 * header, the current servlet request or URI, and the request id from LogsRequestThreadlocal.
 * Building it on another thread, or after the request has ended, therefore records different
 * context.
 */
package com.zoho.resource;

import com.adventnet.persistence.Row;
import com.zoho.protobuf.Message;
import com.zoho.resource.util.logs.LogsRequestThreadlocal;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ResourceAuditTransferInterface
{
	/**
	 * Kind of change an Args records; it is fixed in the constructor and exposed through getType.
	 */
	public enum Type {AUDIT_POST, AUDIT_DELETE, AUDIT_PUT};
	public boolean isAuditable(String zaid, String resourceName, Transferer.Method method);
	/**
	 * Takes the Args plus request details as separate arguments; newFields carries extra JSON for
	 * the entry, and failures surface as ResourceException or JSONException.
	 */
	public void audit(Args audit,String zaid, String resourceName, Transferer.Method modifyMethod,String remoteAddr, String userId,boolean excludeFromNotification,String sectionId,String userIp,String requestId,String userAgent,String zaaid,String zsoid,JSONArray newFields) throws ResourceException ,JSONException ;
	
	public static class Args
	{
	    private final Type type;
	    /**
	     * Epoch milliseconds read in the constructor after the parent JSON is parsed, so it marks
	     * when the Args was built, not when the change itself happened.
	     */
	    private final long time;
	    
	    private String zuid=null;
	    private String remoteAddr;
	    private String userAgent=null;
	    private String authToken=null;
	    private String threadName=null;
	    private String requestId=null;
	    
	    private String zaid=null;
	    private String resourceName=null;
	    private Transferer.Method method=null;
	    private Message message=null;
	    private String restURL=null; 
	    
	    private List<Row> newRows=null;
	    private List<Row> oldRows=null;
	    private String remoteApp=null;
	    private JSONObject parents=null;
	    private boolean excludeFromNotification=false;
	    private String userIp=null;
	    private String zaaid=null;
	    private String zsoid=null;
	    private String orgType=null;
	    
	    /**
	     * The -1 initializers never survive, because the only constructor assigns both fields from
	     * its arguments.
	     */
	    private long autoId=-1L;
	    private long auditedTime=-1L;
	    
	    /**
	     * parent must be null or a JSON object string; malformed JSON is rethrown as an unchecked
	     * RuntimeException wrapping the JSONException, so construction fails instead of yielding a
	     * partial Args.
	     */
	    public Args(Type type, String zaid, String resourceName, Transferer.Method method, String remoteApp, String restURL, List<Row> oldRows, List<Row> newRows, Message message, String parent,boolean excludeFromNotification,long autoId, long auditedTime)
	    {
	        this.type = type;
	        this.resourceName = resourceName;
	        this.zaid = zaid; 
	        this.method = method;
	        this.remoteApp = remoteApp;
	        this.restURL = restURL;
	        this.oldRows = oldRows;
	        this.newRows = newRows;
	        this.message = message;
	        this.autoId=autoId;
	        this.auditedTime=auditedTime;
	        if( parent != null)
            {
	            try {
					this.parents=new JSONObject(parent);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
            }
	        this.time = System.currentTimeMillis();
	        // zuid and authToken stay null when no auth header is current.
	        AuthHeader authHeader = AuthHeader.getCurrentAuthHeader();
	        if(authHeader != null)
	        {
	            this.zuid = authHeader.getZuid();
	            this.authToken = authHeader.getAuthtoken();
	        }
	        // A servlet request supplies all client details; without one, the current URI supplies
	        // only the remote IP and user agent, and userIp, zaaid, zsoid and orgType stay null.
	        HttpServletRequest req = URI.getCurrentRequest();
	        if(req != null)
	        {
	            this.remoteAddr = URI.getRemoteIP(req);
	            this.userIp=(String)req.getAttribute("X_USER_IP");
	            if(this.userIp==null)
	            {
	            	this.userIp=this.remoteAddr;
	            }
	            this.userAgent = req.getHeader("user-agent"); 
	            this.zaaid=req.getParameter("zaaid");
	            this.zsoid=req.getParameter("zsoid");
	            // When both sot and ot are present, ot wins because it is checked second:
	            // sot=a&ot=b gives orgType b, and neither present leaves it null.
	            if(req.getParameter("sot")!=null)
	            {
	            	this.orgType=req.getParameter("sot");
	            }
	            if(req.getParameter("ot")!=null)
	            {
	            	this.orgType=req.getParameter("ot");
	            }
	        }
	        else
	        {
	            URI uri=URI.getCurrentURI();
	            if(uri != null)
	            {
		            this.remoteAddr=uri.getRemoteIp();
		            this.userAgent=uri.getHeader("user-agent");
	            }
	        }
	        
	        this.threadName=Thread.currentThread().getName();
	        this.requestId = LogsRequestThreadlocal.getRequestID();
	        this.excludeFromNotification=excludeFromNotification;
	    }
	    public String getZaaid()
	    {
	    	return this.zaaid;
	    }
	    public String getZsoid()
	    {
	    	return this.zsoid;
	    }
	    
	    public String getOrgType()
	    {
	    	return this.orgType;
	    }
	    public String getAuthToken()
	    {
	         return this.authToken;
	    }
	    
	    public boolean isExcludeFromNotification() {
			return excludeFromNotification;
		}
	    
	    public Message getMessage() {
	        return message;
	    }

	    public Transferer.Method getMethod() {
	        return method;
	    }

	    public List<Row> getNewRows() {
	        return newRows;
	    }

	    public List<Row> getOldRows() {
	        return oldRows;
	    }

	    public String getRemoteAddr() {
	        return remoteAddr;
	    }

	    public String getRemoteApp() {
	        return remoteApp;
	    }

	    public String getRequestId() {
	        return requestId;
	    }

	    public String getResourceName() {
	        return resourceName;
	    }

	    public String getZaid() {
	        return zaid;
	    }

	    /**
	     * Holds the parsed parent JSON, or null when the constructor received no parent string.
	     */
	    public JSONObject getParent() {
	        return parents;
	    }

	    public String getRestURL() {
	        return restURL;
	    }

	    public String getThreadName() {
	        return threadName;
	    }

	    public long getTime() {
	        return time;
	    }

	    public Type getType() {
	        return type;
	    }

	    public String getUserAgent() {
	        return userAgent;
	    }

	    public String getZuid() {
	        return zuid;
	    }
	    public String getUserIp()
	    {
	        return userIp;
	    }
	    
	    public long getAutoId() {
	    	return autoId;
	    }
	    
	    public long getAuditedTime() {
	    	return auditedTime;
	    }
	    
		/**
		 * Leaves out userIp, zaaid, zsoid, orgType, excludeFromNotification, autoId and
		 * auditedTime.
		 */
		@Override
		public String toString() {
			return new StringBuilder()
					.append("Type : ").append(type)
					.append(", Time : ").append(time)
					.append(", zuid : ").append(zuid)
					.append(", Resource Name : ").append(resourceName)
					.append(", Resource Spance : ").append(zaid)
					.append(", Method : ").append(method)
					.append(", Remote App : ").append(remoteApp)
					.append(", REST URI : ").append(restURL)
					.append(", New Rows : ").append(newRows)
					.append(", Old Rows : ").append(oldRows)
					.append(", Message : ").append(message)
					.append(", Parents : ").append(parents)
					.append(", Remote Addr : ").append(remoteAddr)
					.append(", User Agent : ").append(userAgent)
					.append(", Auth Token : ").append(authToken)
					.append(", Request Id : ").append(requestId)
					.append(", Thread Name : ").append(threadName)
					.toString()
					;
		}		
	}
}
