/*
 * Hands out one shared ServiceLocator and one shared AnnouncementServiceLocal. Each is created on
 * its first request, kept in a static field, and returned on every later call.
 */
package com.tcs.asm.collab.announcement;

import com.tcs.asm.JNDILookup;
import com.tcs.asm.collab.announcement.service.AnnouncementServiceBeanImpl;
import com.tcs.asm.collab.announcement.service.AnnouncementServiceLocal;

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

	private static AnnouncementServiceLocal announcementServiceLocal = null;

	public final AnnouncementServiceLocal getAnnouncementService() {
		if (announcementServiceLocal == null) {

			// The service is built with new rather than looked up, so every caller of this method
			// gets this same object.
			announcementServiceLocal = new AnnouncementServiceBeanImpl();
		}
		return announcementServiceLocal;
	}

}
