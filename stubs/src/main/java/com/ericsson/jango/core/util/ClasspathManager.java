/*
 * Stand-in for the decoding framework's extension class path (not the real library): a class
 * loader over the jars and folders given to add, on top of the program's own class loader.
 */
package com.ericsson.jango.core.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public final class ClasspathManager {

    private static ClassLoader classLoader = ClasspathManager.class.getClassLoader();

    private ClasspathManager() {
    }

    /**
     * Adds jars and folders to the class path.
     *
     * @param paths one path or several separated by the platform's path separator (':' on Linux)
     */
    public static synchronized void add(String paths) {
        for (String path : paths.split(File.pathSeparator)) {
            if (path.isEmpty()) {
                continue;
            }
            try {
                URL url = new File(path).toURI().toURL();
                classLoader = new URLClassLoader(new URL[] {url}, classLoader);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Not a valid extension path: " + path, e);
            }
        }
    }

    /** The loader of the program's own classes and resources and of every path added so far. */
    public static synchronized ClassLoader getClassLoader() {
        return classLoader;
    }
}
