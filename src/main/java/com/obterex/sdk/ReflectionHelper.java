/*
 * Calls a public method chosen at runtime by name and parameter types. The target is either a
 * static method on a class named by string or an instance method on an object's runtime class.
 * Both paths share one lookup-and-invoke helper, and any lookup or invocation failure reaches the
 * caller as an exception.
 */
package com.obterex.sdk;

import java.lang.reflect.Method;

/**
 * Provides access to objects through reflection.
 *
 */
class ReflectionHelper {
    static Object invokeStaticMethod(final String classString, final String methodString,
                                     final Class[] parameterTypes, final Object... args)
            throws Exception {
        final Class clazz = Class.forName(classString);
        // A null receiver is passed because Method.invoke ignores it for static methods.
        return invokeMethod(clazz, methodString, null, parameterTypes, args);
    }

    static Object invokeInstanceMethod(final Object targetObj, final String methodString,
                                       final Class[] parameterTypes, final Object... args)
            throws Exception {
        final Class<?> clazz = targetObj.getClass();
        return invokeMethod(clazz, methodString, targetObj, parameterTypes, args);
    }

    private static Object invokeMethod(final Class clazz, final String methodString,
                                       final Object targetObj, final Class[] parameterTypes,
                                       final Object... args)
            throws Exception {
        // getMethod sees only public methods, including inherited ones, and matches the parameter
        // types exactly.
        final Method method = clazz.getMethod(methodString, parameterTypes);
        return method.invoke(targetObj, args);
    }
}
