package cn.valsaro.tools.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads and writes fields and calls methods by name, private ones and those of super classes
 * included. Reflect.on(object) works on an instance, Reflect.on(SomeClass.class) on the static
 * members of a class.
 */
public class Reflect {

    private final Object object;

    private final Class<?> type;

    private final boolean isClass;

    private Reflect(Class<?> type) {
        this.object = type;
        this.type = type;
        this.isClass = true;
    }

    private Reflect(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
        this.isClass = false;
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz);
    }

    public static Reflect on(Object object) {
        if (object instanceof Class) {
            return on((Class<?>) object);
        }
        return new Reflect(object, object == null ? Object.class : object.getClass());
    }

    /**
     * The wrapped object (for a class: the class).
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * The value of a field.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            Field field = field(name);
            return (T) field.get(isStatic(field) ? null : object);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            Field field = field(name);
            if ((field.getModifiers() & Modifier.FINAL) != 0) {
                try {
                    Field modifiers = Field.class.getDeclaredField("modifiers");
                    modifiers.setAccessible(true);
                    modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } catch (NoSuchFieldException ignored) {
                    // newer runtimes: the value is set as far as setAccessible allows
                }
            }
            field.set(isStatic(field) ? null : object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls a method; the result is wrapped again (Reflect.on(null) for void).
     */
    public Reflect call(String name, Object... args) {
        if (args == null) {
            args = new Object[]{null};
        }
        try {
            Method method = method(name, args);
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, args);
            return on(result);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private static boolean isStatic(Field field) {
        return Modifier.isStatic(field.getModifiers());
    }

    private Field field(String name) throws NoSuchFieldException {
        Class<?> t = type;
        while (t != null) {
            try {
                return accessible(t.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                t = t.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name + " in " + type);
    }

    private Method method(String name, Object[] args) throws NoSuchMethodException {
        Class<?> t = type;
        while (t != null) {
            for (Method m : t.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    return accessible(m);
                }
            }
            t = t.getSuperclass();
        }
        throw new NoSuchMethodException(name + " in " + type);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrapper(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
