// Stand-in for the GL renderer (the renderer is not rebuilt): a GL10 that draws nothing. It hands
// out increasing names from glGenTextures and remembers which texture was bound at each draw call.
package com.talvevio.app.fruitcut3d.stub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class StubGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, this);
    /** The texture bound at each draw call, in call order. */
    public final List<Integer> drawnTextures = new ArrayList<>();
    private int nextName = 1;
    private int boundTexture = 0;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "glGenTextures":
            int n = (Integer) args[0];
            for (int i = 0; i < n; i++) {
                if (args[1] instanceof int[]) {
                    ((int[]) args[1])[(Integer) args[2] + i] = nextName++;
                } else {
                    ((IntBuffer) args[1]).put(nextName++);
                }
            }
            break;
        case "glBindTexture":
            boundTexture = (Integer) args[1];
            break;
        case "glDrawElements":
        case "glDrawArrays":
            drawnTextures.add(boundTexture);
            break;
        case "hashCode":
            return System.identityHashCode(proxy);
        case "equals":
            return proxy == args[0];
        case "toString":
            return "StubGL";
        default:
            break;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return 0;
        } else if (type == boolean.class) {
            return false;
        }
        return null;
    }
}
