/*
 * Queue for a ThreadPoolExecutor that makes the pool add threads up to its maximum once the
 * backlog passes a set size. The executor calls offer when its core threads are busy; offer
 * returns false past extendedThreadsLimit while the pool can still grow, so the executor starts a
 * thread instead of queueing. setExecutor must be called before any offer, since offer reads the
 * executor's pool sizes. All other calls pass straight to the wrapped queue.
 */
package com.zoho.resource.task;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ExtendedThreadPoolLinkedBlockingQueue<E> implements BlockingQueue<E> {

	private static final long serialVersionUID = 1L;

    private ThreadPoolExecutor executor;
    /**
     * Stores the pool that offer consults and replaces its rejection handler with one that falls
     * back to the previous handler only when the pool is shut down or the internal queue refuses
     * the task.
     */
    @SuppressWarnings("unchecked")
    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
        // Two submitters can both see one thread to spare in offer; the one whose thread is not
        // added is rejected. Such a task is queued while the queue has room.
        final RejectedExecutionHandler rejectHandler = executor.getRejectedExecutionHandler();
        executor.setRejectedExecutionHandler((r, pool) -> {
            if(pool.isShutdown() || !internalQueue.offer((E) r)) {
                rejectHandler.rejectedExecution(r, pool);
            }
        });
    }
	/**
	 * Serializes the pool-size check in offer among concurrent submitters.
	 */
	private final ReentrantLock offerLock = new ReentrantLock();
	
	private final BlockingQueue<E> internalQueue;
	/**
	 * Backlog size up to which offer queues a task without first seeking a new thread.
	 */
	private final int extendedThreadsLimit;
	
	public ExtendedThreadPoolLinkedBlockingQueue(int extendedThreadsLimit, BlockingQueue<E> internalQueue) {
		this.extendedThreadsLimit = extendedThreadsLimit;
		this.internalQueue = internalQueue;	
	}
	
	@Override
	public E element() {
		return internalQueue.element();
	}
	
	public E peek() {
		return internalQueue.peek();
	}
	
	public E poll() {
		return internalQueue.poll();
	}

	@Override
	public E remove() {
		return internalQueue.remove();
	}
	
	@Override
	public boolean addAll(Collection<? extends E> c) {
		return internalQueue.addAll(c);
	}

	@Override
	public void clear() {
		internalQueue.clear();
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return internalQueue.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		return internalQueue.isEmpty();
	}


	@Override
	public Iterator<E> iterator() {
		return internalQueue.iterator();
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return internalQueue.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return internalQueue.retainAll(c);
	}

	@Override
	public int size() {
		return internalQueue.size();
	}

	@Override
	public Object[] toArray() {
		return internalQueue.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return internalQueue.toArray(a);
	}

	@Override
	public boolean add(E e) {
		return internalQueue.add(e);
	}

	@Override
	public boolean contains(Object o) {
		return internalQueue.contains(o);
	}

	@Override
	public int drainTo(Collection<? super E> c) {
		return internalQueue.drainTo(c);
	}

	@Override
	public int drainTo(Collection<? super E> c, int maxElements) {
		return internalQueue.drainTo(c, maxElements);
	}

	@Override
	public boolean offer(E e) {
		boolean offerResult = false;    	
		// Example: with a limit of 10, a backlog of 10 passes this check and grows to 11; at 11
		// the check fails, so the queue holds at most the limit plus one before extra threads are
		// sought.
		if(internalQueue.size() <= extendedThreadsLimit) {
			offerResult = internalQueue.offer(e);
		}
		if(!offerResult){
			final ReentrantLock offerLock = this.offerLock;
			offerLock.lock();
			try {
				// At maximum size no thread can be added, so queueing is the only way in; below it
				// false is returned and the executor starts a new thread.
				if(executor.getPoolSize() == executor.getMaximumPoolSize()){
					offerResult = internalQueue.offer(e);
				}
			} finally {
				offerLock.unlock();
			}
		}
		return offerResult;
	}

	/**
	 * Timed offer and put skip the thread-extension check and queue directly.
	 */
	@Override
	public boolean offer(E e, long timeout, TimeUnit unit)
			throws InterruptedException {
		return internalQueue.offer(e, timeout, unit);
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		return internalQueue.poll(timeout, unit);
	}

	@Override
	public void put(E e) throws InterruptedException {
		internalQueue.put(e);
	}

	@Override
	public int remainingCapacity() {
		return internalQueue.remainingCapacity();
	}

	@Override
	public boolean remove(Object o) {
		return internalQueue.remove(o);
	}

	@Override
	public E take() throws InterruptedException {
		return internalQueue.take();
	}

}
