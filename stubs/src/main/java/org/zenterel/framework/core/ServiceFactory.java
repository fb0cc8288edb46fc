/* Stand-in for the web framework's ServiceFactory: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per service class, made with its no-arg constructor.
 */
public class ServiceFactory {
	private static final ConcurrentHashMap<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();

	public static Object getInstance(Class<?> cls) {
		return INSTANCES.computeIfAbsent(cls, c -> {
			try {
				return c.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create " + c.getName(), e);
			}
		});
	}
}
