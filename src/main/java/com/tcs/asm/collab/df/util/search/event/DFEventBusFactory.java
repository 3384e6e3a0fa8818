package com.tcs.asm.collab.df.util.search.event;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import java.util.concurrent.Executors;

/**
 * Singleton to create Guava EventBus
 * 
 * 
 */
public class DFEventBusFactory {

	/**
	 * Not synchronized, so concurrent first calls may each see null and register more than one
	 * subscriber.
	 */
	private static DFSearchEventSubscriber eventSubscriber = null;
	
	/**
	 * The holder class defers creating the bus and its thread pool until the first getInstance
	 * call.
	 */
	private static class LazyHolder {

		// AsyncEventBus dispatches posted events to the subscribers on
		// threads of the pool, so the search indexing publish task runs
		// outside the posting thread.
		private static final EventBus EVENT_BUS = new AsyncEventBus(
				Executors.newCachedThreadPool());
	}

	/**
	 * Returns the singleton EventBus instance. Any change in the way the
	 * eventbus works (either in synchronous or asynchronous way) has to be
	 * done here. The null check makes sure the subscriber is registered only
	 * once.
	 * 
	 * @return EventBus
	 */
	public static EventBus getInstance()
	{
	    EventBus bus = LazyHolder.EVENT_BUS;
	    // Registration happens on first access, so events posted before any getInstance call have
	    // no subscriber.
	    if (eventSubscriber == null) {
	    	eventSubscriber = new DFSearchEventSubscriber();
	    	bus.register(eventSubscriber);
	    }
		return bus;

	}
}
