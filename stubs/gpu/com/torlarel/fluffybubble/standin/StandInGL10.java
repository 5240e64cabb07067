// GPU stand-in (test class path): the GL10 that a GLSurfaceView hands to its renderer's callbacks.
package com.torlarel.fluffybubble.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * libGDX asks it for its version strings and sets the viewport; everything else does nothing.
 */
public final class StandInGL10 {

    private StandInGL10() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("glGetString")) {
                    return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 (stand-in)" : "stand-in";
                }
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "StandInGL10";
                }
                Class<?> type = method.getReturnType();
                // Array and buffer arguments are never filled, and non-void calls answer false, 0
                // or null.
                return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null;
            }
        });
    }
}
