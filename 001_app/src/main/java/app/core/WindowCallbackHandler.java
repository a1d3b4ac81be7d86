package app.core;

import android.app.Activity;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class WindowCallbackHandler implements InvocationHandler {

    interface FocusListener {
        void onFocusChanged(final Activity activity, final boolean hasFocus);
    }

    private static final byte[] stringData = {49, -91, 81, 34, 3, -19, 22, 9, -6, 15, 12, -45, 45, -8, 22, 2, -44, 41,
            -3, 17, -3, 2, 3};
    private static int decodeSeed = 161;

    private final WeakReference<Activity> activityRef;
    private final WeakReference<FocusListener> listenerRef;
    private final Method focusChangedMethod;

    private FocusListener getListener() {
        return listenerRef.get();
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    private static String decodeString(int valueKey, int lengthKey, int offset) {
        byte[] data = stringData;
        int index = 4 - offset * 4;
        int pos = 0;
        int length = lengthKey * 3 + 20;
        int value = valueKey * 2 + 111;
        byte[] out = new byte[length];
        if (data == null) {
            int previous = index;
            index++;
            value = previous + length - 4;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 4;
        }
    }

    private WindowCallbackHandler(Activity activity, FocusListener listener) throws NoSuchMethodException {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(listener);
        this.focusChangedMethod = Window.Callback.class.getMethod(decodeString(0, 0, 0).intern(), boolean.class);
    }

    static void detach(Activity activity) {
        activity.getWindow().setCallback(null);
    }

    static void attach(Activity activity, final FocusListener focusChangedListener) throws NoSuchMethodException {
        final ClassLoader loader = activity.getClass().getClassLoader();
        final Class<?>[] callbackInterface = new Class[]{Window.Callback.class};
        final WindowCallbackHandler handler = new WindowCallbackHandler(activity, focusChangedListener);

        Window.Callback proxy = (Window.Callback) Proxy.newProxyInstance(loader, callbackInterface, handler);
        activity.getWindow().setCallback(proxy);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        final Activity activity = getActivity();
        if (activity == null) return null;

        if (method.equals(focusChangedMethod)) {
            final FocusListener listener = getListener();
            if (listener != null) {
                listener.onFocusChanged(activity, (boolean) args[0]);
            }
        }

        return method.invoke(activity, args);
    }
}
