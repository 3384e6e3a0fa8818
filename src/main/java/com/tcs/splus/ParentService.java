/*
 * Generates a Byte Buddy subclass once per bean class, with its ServiceMethod-annotated methods
 * routed to runServiceMethod. Each thread keeps a map of its open sessions, which nested calls
 * read. A call closes only the sessions it opened itself. Session factories are built once per
 * schema and shared by all threads.
 */
package com.tcs.splus;

import com.tcs.asm.platform.util.ApplicationProperties;
import com.tcs.splus.service.Schema;
import com.tcs.splus.service.ServiceMethod;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperMethod;
import net.bytebuddy.implementation.bind.annotation.This;
import net.bytebuddy.matcher.ElementMatchers;

import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.cfg.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the service beans. getCurrentInstance() gives an instance of the bean's own class whose
 * ServiceMethod handlers run on sessions the framework opens: it hands them in place of the null
 * first argument, as a SessionStore or as the StatelessSession itself, runs a transaction when
 * the handler asks for one (commit on return, rollback on any exception) and closes them after.
 * A service call made inside another on the same thread joins the sessions already open.
 */
public abstract class ParentService<T> {

	/**
	 * EnumMap is not thread-safe, so this map is read and filled only inside the synchronized
	 * sessionFactory().
	 */
	private static final Map<Schema, SessionFactory> SESSION_FACTORIES = new EnumMap<Schema, SessionFactory>(Schema.class);

	/**
	 * Maps a bean class to its generated subclass; getCurrentInstance() also uses the values to
	 * recognise an instance that is already intercepted.
	 */
	private static final Map<Class<?>, Class<?>> INTERCEPTED_CLASSES = new ConcurrentHashMap<Class<?>, Class<?>>();

	/**
	 * Records, per thread, the sessions opened by an outer service call, so a nested call reuses
	 * them instead of opening its own.
	 */
	private static final ThreadLocal<Map<Schema, StatelessSession>> OPEN_SESSIONS = ThreadLocal
			.withInitial(() -> new EnumMap<Schema, StatelessSession>(Schema.class));

	private T currentInstance;

	@SuppressWarnings("unchecked")
	protected T getCurrentInstance() {
		// The generated subclass inherits this method; returning itself stops it from generating a
		// subclass of the subclass.
		if (INTERCEPTED_CLASSES.containsValue(getClass())) {
			return (T) this;
		}
		if (currentInstance == null) {
			try {
				// computeIfAbsent generates the subclass once per bean class; newInstance needs a
				// no-argument constructor on the bean.
				currentInstance = (T) INTERCEPTED_CLASSES.computeIfAbsent(getClass(), ParentService::intercept)
						.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return currentInstance;
	}

	private static Class<?> intercept(Class<?> beanClass) {
		return new ByteBuddy().subclass(beanClass)
				.method(ElementMatchers.isAnnotatedWith(ServiceMethod.class))
				.intercept(MethodDelegation.to(ParentService.class))
				.make()
				.load(beanClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
				.getLoaded();
	}

	@RuntimeType
	public static Object runServiceMethod(@This Object bean, @Origin Method method, @AllArguments Object[] args,
			@SuperMethod Method handler) throws Throwable {
		ServiceMethod serviceMethod = method.getAnnotation(ServiceMethod.class);
		Map<Schema, StatelessSession> openSessions = OPEN_SESSIONS.get();
		List<Schema> schemas = new ArrayList<Schema>();
		schemas.add(serviceMethod.connectTo());
		// Example: connectTo CUSTOMER_SCHEMA with needGlobalConnection gives [CUSTOMER_SCHEMA,
		// MSPGLOBAL]. With connectTo MSPGLOBAL the list keeps a single entry, so the same schema
		// is not opened twice.
		if (serviceMethod.needGlobalConnection() && serviceMethod.connectTo() != Schema.MSPGLOBAL) {
			schemas.add(Schema.MSPGLOBAL);
		}
		Map<Schema, StatelessSession> opened = new LinkedHashMap<Schema, StatelessSession>();
		try {
			for (Schema schema : schemas) {
				// A schema already open from an outer call is joined and not added to opened. This
				// call then neither begins, commits, rolls back nor closes it.
				if (!openSessions.containsKey(schema)) {
					StatelessSession session = sessionFactory(schema).openStatelessSession();
					openSessions.put(schema, session);
					opened.put(schema, session);
					if (serviceMethod.useTransactionManagement()) {
						session.beginTransaction();
					}
				}
			}
			// Only a null first argument is replaced, and only when its declared type is
			// SessionStore or StatelessSession; a non-null argument is passed as given.
			if (args.length > 0 && args[0] == null) {
				Class<?> sessionType = method.getParameterTypes()[0];
				StatelessSession session = openSessions.get(serviceMethod.connectTo());
				if (sessionType == SessionStore.class) {
					// If no call on this thread has opened MSPGLOBAL, the global session handed in
					// here is null.
					args[0] = new SessionStore(session, openSessions.get(Schema.MSPGLOBAL));
				} else if (sessionType == StatelessSession.class) {
					args[0] = session;
				}
			}
			Object result = handler.invoke(bean, args);
			for (StatelessSession session : opened.values()) {
				if (serviceMethod.useTransactionManagement()) {
					session.getTransaction().commit();
				}
			}
			return result;
		} catch (Throwable t) {
			for (StatelessSession session : opened.values()) {
				// The isActive check is needed because a transaction is begun only under
				// useTransactionManagement, and some sessions may already have committed before
				// the failure.
				if (session.getTransaction().isActive()) {
					session.getTransaction().rollback();
				}
			}
			// Reflection wraps the handler's own exception in InvocationTargetException;
			// unwrapping it rethrows exactly what the handler threw.
			throw t instanceof InvocationTargetException ? t.getCause() : t;
		} finally {
			for (Map.Entry<Schema, StatelessSession> entry : opened.entrySet()) {
				openSessions.remove(entry.getKey());
				entry.getValue().close();
			}
		}
	}

	private static synchronized SessionFactory sessionFactory(Schema schema) {
		SessionFactory sessionFactory = SESSION_FACTORIES.get(schema);
		if (sessionFactory == null) {
			// Every schema other than MSPGLOBAL reads the customer settings; for example,
			// CUSTOMER_SCHEMA uses db.customer.url, db.customer.user and db.customer.password.
			String prefix = schema == Schema.MSPGLOBAL ? "db.global." : "db.customer.";
			Configuration configuration = new Configuration();
			configuration.setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver");
			configuration.setProperty("hibernate.connection.url", ApplicationProperties.getProperty(prefix + "url"));
			configuration.setProperty("hibernate.connection.username", ApplicationProperties.getProperty(prefix + "user"));
			configuration.setProperty("hibernate.connection.password", ApplicationProperties.getProperty(prefix + "password"));
			configuration.setProperty("hibernate.connection.autocommit", "true");
			configuration.setProperty("hibernate.allow_update_outside_transaction", "true");
			configuration.setProperty("javax.persistence.validation.mode", "none");
			configuration.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect");
			sessionFactory = configuration.buildSessionFactory();
			SESSION_FACTORIES.put(schema, sessionFactory);
		}
		return sessionFactory;
	}
}
