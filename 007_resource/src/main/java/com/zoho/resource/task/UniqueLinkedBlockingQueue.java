package com.zoho.resource.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bounded blocking queue for unique-queue pools: an element equal to one already queued is taken
 * and dropped (offer and add return true, put returns, none queues it again), so it runs once.
 */
public class UniqueLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {

	private static final long serialVersionUID = 1L;

	public UniqueLinkedBlockingQueue(int capacity) {
		super(capacity);
	}

	@Override
	public synchronized boolean offer(E e) {
		return contains(e) || super.offer(e);
	}

	@Override
	public synchronized boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
		return contains(e) || super.offer(e, timeout, unit);
	}

	@Override
	public synchronized void put(E e) throws InterruptedException {
		if(!contains(e)) {
			super.put(e);
		}
	}
}
