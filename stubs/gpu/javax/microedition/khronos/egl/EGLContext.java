// GPU stand-in (test class path): replaces android-all's EGLContext, whose static init needs EGL natives.
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Robolectric never loads javax classes into its sandbox, so no shadow reaches this one. Its EGL
 * finds one config (what libGDX's GL 2.0 check asks) and does nothing else.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "StandInEGL10";
                    }
                    // Reports one matching config through num_config (args[4]) but never fills the
                    // configs array, so callers that read it get whatever it already held.
                    if (method.getName().equals("eglChooseConfig") && args[4] != null) {
                        ((int[]) args[4])[0] = 1;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) true : type == int.class ? (Object) EGL10.EGL_SUCCESS : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
