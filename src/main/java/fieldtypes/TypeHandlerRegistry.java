/*
 * Builds, once at class load, a map from class names to the TypeHandler of each HandlerType
 * constant. findHandler then picks a handler for a reflected field by the name of its declared
 * type.
 */
package fieldtypes;

import typehandlers.ProgressHolder;
import typehandlers.TypeHandler;

import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class TypeHandlerRegistry {
    /**
     * Keys are class name strings. If two handlers claim the same name, the later one in
     * HandlerType.values() order replaces the earlier.
     */
    public static final HashMap handlers = new HashMap();

    static {
        HandlerType[] handlerTypes = HandlerType.values();
        for (HandlerType handlerType : handlerTypes) {
            TypeHandler handler = handlerType.handler;
            if (handler != null) {
                Class[] types = handler.handledClasses;
                int length = types.length;
                for (int i = 0; i < length; i++) {
                    Class cls = types[i];
                    handlers.put(cls.getName(), handler);
                }
                if (handler.handledClassNames() != null) {
                    String[] ss = handler.handledClassNames();
                    int length1 = ss.length;
                    for (int i = 0; i < length1; i++) {
                        String str = ss[i];
                        handlers.put(str, handler);
                    }
                }
            }
        }
    }

    /**
     * Tries an exact match on the type name first, such as "int" or "java.lang.String". An
     * unregistered enum falls back to ProgressHolder.instance, and anything else returns null.
     */
    public static TypeHandler findHandler(Field field) {
        String name = field.getType().getName();
        TypeHandler handler = (TypeHandler) handlers.get(name);
        if (handler != null) {
            return handler;
        }
        if (field.getType().isEnum()) {
            return ProgressHolder.instance;
        }
        return null;
    }
}
