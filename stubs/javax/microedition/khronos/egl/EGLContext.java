package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's GPU (EGL), which can't be had here. It takes the place of the
 * framework's EGLContext on the class path; its EGL answers the six calls that the activity's GL
 * check makes. It offers OpenGL ES contexts up to the version in the system property
 * "egl.gles.version" (3 when unset), so a device without ES 3 can be tried with a lower value.
 */
public abstract class EGLContext {
    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "eglGetDisplay":
                            return new EGLDisplay() { };
                        case "eglInitialize":
                            int[] version = (int[]) args[1];
                            version[0] = 1;
                            version[1] = 4;
                            return true;
                        case "eglChooseConfig":
                            EGLConfig[] configs = (EGLConfig[]) args[2];
                            if (configs != null && configs.length > 0) {
                                configs[0] = new EGLConfig() { };
                            }
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglCreateContext":
                            int[] attribs = (int[]) args[3];
                            int offered = Integer.getInteger("egl.gles.version", 3);
                            return attribs[1] > offered ? EGL10.EGL_NO_CONTEXT : new EGLContext() {
                                @Override
                                public GL getGL() {
                                    return null;
                                }
                            };
                        case "eglDestroyContext":
                        case "eglTerminate":
                            return true;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    public abstract GL getGL();
}
