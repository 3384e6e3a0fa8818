package com.tcs.asm.collab.df.util.search.event;

import com.google.common.eventbus.EventBus;


/**
 * Singleton to create Guava EventBus
 * 
 * 
 */
public class DFEventBusFactory {

	/**
	 * Set once, by the first getInstance call; getInstance is synchronized, so concurrent first
	 * calls register one subscriber.
	 */
	private static DFSearchEventSubscriber eventSubscriber = null;
	
	/**
	 * The holder class defers creating the bus until the first getInstance
	 * call.
	 */
	private static class LazyHolder {

		// The subscribers run on the posting thread, so the search indexing publish task joins
		// the sessions of the service call that posted the event and sees what it wrote before
		// the commit.
		private static final EventBus EVENT_BUS = new EventBus();
	}

	/**
	 * Returns the singleton EventBus instance. Any change in the way the
	 * eventbus works (either in synchronous or asynchronous way) has to be
	 * done here. The null check makes sure the subscriber is registered only
	 * once.
	 * 
	 * @return EventBus
	 */
	public static synchronized EventBus getInstance()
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
