/*
 * Hands out the discussion-forum services from one place. instance() returns a single locator, and
 * each getter builds its service implementation on first use and returns that same object on every
 * later call. The services live in static fields, so they are shared by the whole class for as
 * long as it is loaded. Callers reach the getters through instance(), since the constructor is
 * private.
 */
package com.tcs.asm.collab.df;

import com.tcs.asm.JNDILookup;
import com.tcs.asm.collab.df.service.DFAttachmentServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFAttachmentServiceLocal;
import com.tcs.asm.collab.df.service.DFDiscussion2EntityServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFDiscussion2EntityServiceLocal;
import com.tcs.asm.collab.df.service.DFDiscussionServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFDiscussionServiceLocal;
import com.tcs.asm.collab.df.service.DFForumServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFForumServiceLocal;
import com.tcs.asm.collab.df.service.DFSaveMailServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFSaveMailServiceLocal;
import com.tcs.asm.collab.df.service.DFSearchServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFSearchServiceLocal;
import com.tcs.asm.collab.df.service.DFServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFServiceLocal;
import com.tcs.asm.collab.df.service.DFSetupServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFSetupServiceLocal;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsNotificationServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsNotificationServiceLocal;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsServiceBeanImpl;
import com.tcs.asm.collab.df.service.DFSubscribedDiscussionsServiceLocal;

/**
 * Holds one lazily built instance of each discussion-forum service; the constructor is private
 * so callers must go through instance().
 */
public class ServiceLocator extends JNDILookup {

	/**
	 * Set by the first instance() call and not replaced afterwards.
	 */
	private static ServiceLocator serviceInstance;

	private ServiceLocator() {
	}

	/**
	 * Creates the locator only when the field is still null; every call after the first returns
	 * the object the first call made.
	 */
	public static final ServiceLocator instance() {
		if (serviceInstance == null) {
			serviceInstance = new ServiceLocator();
		}
		return serviceInstance;
	}

	/**
	 * Static, like the other service fields: one DFServiceBeanImpl serves every caller, whichever
	 * locator reference they hold.
	 */
	private static DFServiceLocal dfServiceLocal = null;

	/**
	 * Returns the cached DFServiceLocal, creating DFServiceBeanImpl the first time; every getter
	 * below follows the same check, create, return steps with its own field.
	 */
	public final DFServiceLocal getDFService() {
		if (dfServiceLocal == null) {
			dfServiceLocal = new DFServiceBeanImpl();
		}
		return dfServiceLocal;
	}

	private static DFDiscussionServiceLocal dfDiscussionServiceLocal = null;

	public final DFDiscussionServiceLocal getDFDiscussionService() {
		if (dfDiscussionServiceLocal == null) {
			dfDiscussionServiceLocal = new DFDiscussionServiceBeanImpl();
		}
		return dfDiscussionServiceLocal;
	}

	private static DFSubscribedDiscussionsServiceLocal dfSubscribedDiscussionsServiceLocal = null;

	/**
	 * This name ends in Services, plural, as does the notification getter after it; the other
	 * getters end in Service.
	 */
	public final DFSubscribedDiscussionsServiceLocal getDFSubscribedDiscussionsServices() {
		if (dfSubscribedDiscussionsServiceLocal == null) {
			dfSubscribedDiscussionsServiceLocal = new DFSubscribedDiscussionsServiceBeanImpl();
		}
		return dfSubscribedDiscussionsServiceLocal;
	}

	private static DFSubscribedDiscussionsNotificationServiceLocal dfSubscribedDiscussionsNotificationServiceLocal = null;

	public final DFSubscribedDiscussionsNotificationServiceLocal getDFSubscribedDiscussionsNotificationServices() {
		if (dfSubscribedDiscussionsNotificationServiceLocal == null) {
			dfSubscribedDiscussionsNotificationServiceLocal = new DFSubscribedDiscussionsNotificationServiceBeanImpl();
		}
		return dfSubscribedDiscussionsNotificationServiceLocal;
	}

	private static DFSaveMailServiceLocal dfSaveMailServiceLocal = null;

	public final DFSaveMailServiceLocal getDFSaveMailService() {
		if (dfSaveMailServiceLocal == null) {
			dfSaveMailServiceLocal = new DFSaveMailServiceBeanImpl();
		}
		return dfSaveMailServiceLocal;
	}

	private static DFSearchServiceLocal dfSearchServiceLocal = null;

	/**
	 * The example program calls both publishSearchConfiguration and getSearchResult through this
	 * getter, so one cached object handles both.
	 */
	public final DFSearchServiceLocal getDFSearchService() {
		if (dfSearchServiceLocal == null) {
			dfSearchServiceLocal = new DFSearchServiceBeanImpl();
		}
		return dfSearchServiceLocal;
	}

	private static DFSetupServiceLocal dfSetupServiceLocal = null;

	public final DFSetupServiceLocal getDFSetupService() {
		if (dfSetupServiceLocal == null) {
			dfSetupServiceLocal = new DFSetupServiceBeanImpl();
		}
		return dfSetupServiceLocal;
	}

	private static DFForumServiceLocal dfForumServiceLocal = null;

	public final DFForumServiceLocal getDFForumService() {
		if (dfForumServiceLocal == null) {
			dfForumServiceLocal = new DFForumServiceBeanImpl();
		}
		return dfForumServiceLocal;
	}

	private static DFAttachmentServiceLocal dfAttachmentServiceLocal = null;

	public final DFAttachmentServiceLocal getDFAttachmentService() {
		if (dfAttachmentServiceLocal == null) {
			dfAttachmentServiceLocal = new DFAttachmentServiceBeanImpl();
		}
		return dfAttachmentServiceLocal;
	}

	/**
	 * Each field and getter pair is independent, so adding a service means adding one more field
	 * initialised to null and one more getter of this shape.
	 */
	private static DFDiscussion2EntityServiceLocal dfDiscussion2EntityServiceLocal = null;

	public final DFDiscussion2EntityServiceLocal getDFDiscussion2EntityService() {
		if (dfDiscussion2EntityServiceLocal == null) {
			dfDiscussion2EntityServiceLocal = new DFDiscussion2EntityServiceBeanImpl();
		}
		return dfDiscussion2EntityServiceLocal;
	}
}
