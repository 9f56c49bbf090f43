/*
 * Registers annotated resource classes in the shared ResourceModel and sets their annotated
 * properties from strings by reflection. addResource reads a class's resource, storage and
 * post-processor annotations and each LTProperty field into a ResourceInfo. update later writes a
 * string value into a named LTProperty field of an instance. Class loading and resource lookup all
 * go through ClasspathManager's class loader, and callers reach the class through a lazily created
 * shared instance.
 */
package com.ericsson.ltng.core.util;

import com.ericsson.jango.core.util.ClasspathManager;
import com.ericsson.ltng.core.annotation.LTPostProcessor;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.resource.PostProcessorInfo;
import com.ericsson.ltng.core.resource.PropertyInfo;
import com.ericsson.ltng.core.resource.ResourceInfo;
import com.ericsson.ltng.core.resource.ResourceModel;
import com.ericsson.ltng.core.resource.StorageInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Scanner {

	private static Scanner instance = null;
	private static final Logger LOG = LoggerFactory.getLogger(Scanner.class);

	/**
	 * Created on the first call and reused afterwards; the implicit public constructor still lets
	 * other instances be made.
	 */
	public static Scanner getInstance() {
		if (instance == null) {
			instance = new Scanner();
		}
		return instance;
	}

	/**
	 * Only String, int, long and boolean fields are converted; other types and fields without
	 * LTProperty are reported on standard error, not thrown. A bad number raises
	 * NumberFormatException, a subclass of IllegalArgumentException, so it is logged rather than
	 * thrown. Any text other than true, in any case, sets a boolean to false. A name missing from
	 * the whole class chain becomes a LayoutException. Example: for an LTProperty int field, "12"
	 * sets 12 and "x" logs Unable to update.
	 */
	public void update(Object instance, String name, String value)throws LayoutException {
		try {
			Field field = getDeclaredField(instance.getClass(), name);
			if (field != null && field.isAnnotationPresent(LTProperty.class)) {
				field.setAccessible(true);
				if (field.getType().equals(String.class)) {
					field.set(instance, value);
				} else if (field.getType().equals(int.class)) {
					field.set(instance, Integer.parseInt(value));
				} else if (field.getType().equals(long.class)) {
					field.set(instance, Long.parseLong(value));
				} else if (field.getType().equals(boolean.class)) {
					field.set(instance, Boolean.parseBoolean(value));
				} else {
					System.err.printf("Unabled to set property: %s = %s on %s %n", name, value, instance);
				}
			} else {
				System.err.println("No such property = " + name);
			}
		} catch (IllegalArgumentException | IllegalAccessException | SecurityException e) {
			LOG.error("Unable to update", e);
		} catch (NoSuchFieldException e) {
			throw new LayoutException(e.getMessage());
		}
	}
	
	/**
	 * Walks from clazz up through its superclasses so that inherited fields, private ones
	 * included, are found. Once Object has been searched, getSuperclass returns null and the last
	 * NoSuchFieldException is rethrown.
	 */
	private Field getDeclaredField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		Class<?> myClazz = clazz;
		while (true) {
			try {
				return myClazz.getDeclaredField(fieldName);
			} catch (NoSuchFieldException nsfe) {
				myClazz = myClazz.getSuperclass();
				if (myClazz == null) {
					throw nsfe;
				}
			}
		}
	}

	/**
	 * Classes without LTResource are ignored. Only fields declared directly on the class are
	 * scanned, while update also searches superclasses, so inherited LTProperty fields are
	 * settable but not listed in the ResourceInfo.
	 */
	public void addResource(Class<?> resource) {
		ResourceInfo resourceInfo = null;
		if (resource.isAnnotationPresent(LTResource.class)) {
			LTResource resourceAnnotation = resource.getAnnotation(LTResource.class);
			resourceInfo = new ResourceInfo(resourceAnnotation);
			resourceInfo.setType(resource.getCanonicalName());
			resourceInfo.setResource((Class) resource);
			String message = resourceInfo.toString();
			LOG.debug(message);
			if (resource.isAnnotationPresent(LTStorage.class)) {
				LTStorage storageAnnotation = resource.getAnnotation(LTStorage.class);
				resourceInfo.setStorageInfo(new StorageInfo(storageAnnotation));
			}
			if (resource.isAnnotationPresent(LTPostProcessor.class)) {
				resourceInfo.setPostProcessorInfo(new PostProcessorInfo(resource.getAnnotation(LTPostProcessor.class)));
			}
			for (Field field : resource.getDeclaredFields()) {
				if (field.isAnnotationPresent(LTProperty.class)) {
					LTProperty propertyAnnotation = field.getAnnotation(LTProperty.class);
					PropertyInfo propertyInfo = new PropertyInfo(propertyAnnotation);
					propertyInfo.setName(field.getName());
					propertyInfo.setType(field.getType().getSimpleName());
					resourceInfo.add(propertyInfo);
					String propertyInfoMessage = propertyInfo.toString();
					LOG.debug(propertyInfoMessage);
				}
			}
			ResourceModel.getInstance().addInfo(resourceInfo);
		}
	}
	/**
	 * Loads and initializes the named class, creates it through its no-argument constructor and
	 * calls its public reportProtocols method. Any failure, including an exception thrown inside
	 * reportProtocols and wrapped in InvocationTargetException, is logged and swallowed.
	 */
	public void report(String name) {
			try {
			Class<?> c =Class.forName(name,true,ClasspathManager.getClassLoader());
			Method m = c.getMethod("reportProtocols");		
			m.invoke(c.getDeclaredConstructor().newInstance());
			} catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | InstantiationException
					e) {
			LOG.error("Failed to instantiate", e);
			}
	}
	
	public URL getResource(String name) {
		return ClasspathManager.getClassLoader().getResource(name);
	}
	
	public Enumeration<URL> getResources(String name) throws IOException {
		return ClasspathManager.getClassLoader().getResources(name);
		
	}

	/**
	 * A class that cannot be found is only logged, so callers get no sign that nothing was
	 * registered.
	 */
	public void addResource(String name) {
		try {
			Class<?> clazz = ClasspathManager.getClassLoader().loadClass(name);
			addResource(clazz);
		} catch (ClassNotFoundException e) {
			String errorMessage = String.format("Class not found: %s", name);
			LOG.error(errorMessage);
		}
	}

	public void addClassResource(Class<?> c) {
		addResource(c);
	}
}
