package com.rallalia.launcher.marshmallow.launcher;

import java.lang.ref.SoftReference;

/**
 * One object a thread: create() makes it on the thread's first get(), and it is used again while
 * memory allows. The preview loads keep their decode options and canvas this way.
 */
abstract class ObjectCreator {
    private final ThreadLocal<SoftReference<Object>> objects = new ThreadLocal<SoftReference<Object>>();

    protected abstract Object create();

    final Object get() {
        SoftReference<Object> ref = objects.get();
        Object object = ref == null ? null : ref.get();
        if (object == null) {
            object = create();
            objects.set(new SoftReference<Object>(object));
        }
        return object;
    }
}
