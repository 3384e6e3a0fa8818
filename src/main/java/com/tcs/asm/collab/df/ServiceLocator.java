package com.tcs.asm.collab.df;

import com.tcs.asm.JNDILookup;
import com.tcs.asm.collab.df.service.DFServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFServiceLocal;

/**
 * Holds one lazily built instance of each discussion-forum service; the constructor is private
 * so callers must go through instance().
 */
public class ServiceLocator extends JNDILookup {

	private static ServiceLocator serviceInstance;

	private ServiceLocator() {
	}

	public static final ServiceLocator instance() {
		if (serviceInstance == null) {
			serviceInstance = new ServiceLocator();
		}
		return serviceInstance;
	}

	private static DFServiceLocal dfServiceLocal = null;

	public final DFServiceLocal getDFService() {
		if (dfServiceLocal == null) {
			dfServiceLocal = new DFServiceBeanImpl();
		}
		return dfServiceLocal;
	}
}
