/*
 * Lists a package's classes from the test class path in place of ARouter's dex scan. Every
 * resource root the class loader knows for the package path is visited. Directory roots are listed
 * and jar roots are scanned by entry name. Only classes directly in the package are collected, as
 * fully qualified names in one set.
 */
package host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric, registered for every test in robolectric.properties: on a
 * device ARouter finds its route tables (package com.alibaba.android.arouter.routes) by listing
 * the classes of the app's dex files; the JVM has no dex files, so the same classes are listed
 * from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Package "a.b" becomes resource path "a/b", the form used by both folders and jar
        // entries.
        String path = packageName.replace('.', '/');
        ClassLoader loader = ShadowARouterClassUtils.class.getClassLoader();
        // A package can live in several roots, such as a classes folder and a library jar. All of
        // them feed the same set, so duplicates collapse.
        Enumeration<URL> roots = loader.getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File[] files;
                try {
                    files = new File(root.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    continue;
                }
                // listFiles returns null when the root cannot be listed as a directory.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".class")) {
                        names.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    // For path "a/b", the entry "a/b/C.class" passes. The entry "a/b/c/D.class"
                    // has a further slash past the prefix, so subpackages are left out. Nested
                    // classes such as "C$1.class" are kept.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
