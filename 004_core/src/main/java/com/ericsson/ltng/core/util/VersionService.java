/*
 * Collects versions of the jars on the JVM class path and reports a fixed product version.
 * getModuleVersions walks each class-path entry ending in ".jar", opens its manifest, and records
 * Extension-Name against Extension-Version for every manifest that declares a version.
 */
package com.ericsson.ltng.core.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class VersionService {
    private static final String PRODUCT_VERSION = "1.4.1";

    public static String getProductVersion(){
        return PRODUCT_VERSION;
    }

    /**
     * A jar that fails to open is printed and skipped; when two jars share an Extension-Name, the
     * later one on the class path replaces the earlier entry.
     */
    public static HashMap<String, String> getModuleVersions() {
        String classpath = System.getProperty("java.class.path");
        HashMap<String, String> modules = new HashMap<>();

        for (String path : classpath.split(File.pathSeparator)) {
            if(path.endsWith(".jar")) {
                try (JarFile jar = new JarFile(path)) {
                    Manifest manifest = jar.getManifest();
                    // jars without a manifest carry no version information
                    if (manifest != null) {
                        Attributes attr = manifest.getMainAttributes();
                        if (attr.getValue("Extension-Version") != null) {
                            modules.put(attr.getValue("Extension-Name"), attr.getValue("Extension-Version"));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return modules;
    }

}
