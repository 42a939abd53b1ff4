/*
 * Acts as the tests' system class loader: it refuses one group of classes and hands every other
 * name to its parent.
 */
package com.alvevo.lib;

/**
 * The tests' system class loader (surefire's argLine): it hides android.os.Build, which rx's
 * PlatformDependent loads through the system class loader, where Android's natives are missing
 * (Robolectric's own sandbox still loads it), so rx's schedulers work under Robolectric.
 */
public class SystemClassLoaderWithoutAndroidBuild extends ClassLoader {

    public SystemClassLoaderWithoutAndroidBuild(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The prefix test also matches nested classes such as android.os.Build$VERSION, so they
        // are all refused together.
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
