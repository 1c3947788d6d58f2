package com.welriren.washio;

/**
 * The test JVM's system class loader: the class path's own loader, but android.os.Build cannot be had through it.
 * Libraries that probe for Android by loading Build through the system class loader (rxjava, conscrypt) would
 * otherwise start the uninstrumented copy on the class path, which fails outside Robolectric's sandbox and then
 * stays broken; the sandbox loads its own Build.
 */
public class HostClassLoader extends ClassLoader {
    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // startsWith also hides nested classes such as android.os.Build$VERSION, which are probed
        // the same way.
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        // Every other name takes the usual parent-first path.
        return super.loadClass(name, resolve);
    }
}
