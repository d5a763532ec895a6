/*
 * Caches one shared Method handle that is resolved when the class initializes.
 */
package app.layout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;

public abstract class TabLayoutReflector {
    public static final Method selectTabMethod;

    // TabLayout's selectTab(tab, boolean) is looked up reflectively and made accessible.
    static {
        Class[] parameterTypes = new Class[]{TabLayout.Tab.class, Boolean.TYPE};
        Method method = null;

        try {
            method = TabLayout.class.getDeclaredMethod("selectTab", parameterTypes);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // A missing method fails class initialization, so every later use of this class throws
            // instead of getting a null handle.
            throw new RuntimeException(e);
        }

        selectTabMethod = method;
    }

}
