/*
 * Runs a task inside an in-memory instrumentation request named after the given class, unless the
 * thread already has a current request. run starts the request, executes the task, records status
 * 200 or 500 with the thrown error, then finishes instrumentation; an outer request is left
 * untouched.
 */
package com.zoho.resource.monitoring;

import com.zoho.instrument.InstrumentManager;
import com.zoho.instrument.Request;
import com.zoho.resource.task.TaskRunnable;

public class InstrumentWrappedTaskRunnable implements Runnable{ 
	String className;
	TaskRunnable.TaskRunnableProps taskRunnableProps;
	
	public InstrumentWrappedTaskRunnable(String className, TaskRunnable.TaskRunnableProps taskRunnableProps) {
		this.className = className;
		this.taskRunnableProps = taskRunnableProps;
	}

	public TaskRunnable.TaskRunnableProps getTaskRunnableProps() {
		return this.taskRunnableProps;
	}
	
	/**
	 * Reuses a request already current on the thread; otherwise starts one and tags it with the
	 * class name as its URL.
	 */
	private void startInstrumentation() { 
		Request request = InstrumentManager.getCurrentRequest();
		if(request != null) { 
			return;
		}
		
		InstrumentManager.startInstrumentation();
		request = InstrumentManager.getCurrentRequest();
		
		if(request != null) { 
			request.setRequestType(Request.requestType.INMEMORY_REQUEST.ordinal());
			request.setURL(className);
		}
	}
	
	/**
	 * Does nothing when no request is current, for example when starting instrumentation produced
	 * none.
	 */
	private void completeInstrumentation(int responseStatus, Throwable th) { 
		Request request = InstrumentManager.getCurrentRequest();
		if(request == null) { 
			return;
		}
		
		request.setResponseStatus(responseStatus);

		if(th == null) { 
			request.complete(); 
		}
		else { 
			request.complete(th);
		}
	}
	
	@Override
	public void run() { 
		// Checked before startInstrumentation, because afterwards a request is usually current and
		// this test could no longer tell whose it is.
		boolean outerRequest = InstrumentManager.getCurrentRequest() != null;
		try { 
			startInstrumentation();
			taskRunnableProps.executeTask();
			if(!outerRequest) { 
				completeInstrumentation(200, null);
			}
		} 
		catch (Throwable th) { 
			if(!outerRequest) { 
				completeInstrumentation(500, th);
			}
			// Rethrown after recording, so callers still see the task's failure.
			throw th;
		} 
		finally { 
			// Runs on every path unless a request was already current, even when no request was started.
			if(!outerRequest) { 
				InstrumentManager.finishInstrumentation();
			}
		}
	}
}
