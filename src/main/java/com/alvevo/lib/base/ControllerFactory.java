/*
 * Creates a controller by reflection in three steps. It finds the generic superclass, reduces that
 * superclass's first type argument to a class, and then calls that class's public constructor
 * whose single parameter matches the activity's class or one of its superclasses.
 */
package com.alvevo.lib.base;

import android.app.Activity;

import com.alvevo.lib.error.BaseFrameworkError;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Builds an activity's controller from the first type argument of its superclass, as
 * NewBaseFragment does, for the activity bases of this package.
 */
final class ControllerFactory {

    private ControllerFactory() {
    }

    /**
     * Walks up past plain subclasses (e.g. HashTagActivity extends SearchActivity) to the first
     * parameterized superclass; a raw framework base (CHHWebViewActivity) gives no controller. A
     * type variable (a generic screen started as itself) stands for its bound.
     */
    @SuppressWarnings("unchecked")
    static <C> C create(Activity activity) {
        Class<?> cls = activity.getClass();
        Type genericClass = cls.getGenericSuperclass();
        while (!(genericClass instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
            // This package's bases and the swipe-back bases stop the walk, so their own type
            // parameters are never taken as a controller.
            if (cls == null || isFrameworkBase(cls)) {
                return null;
            }
            genericClass = cls.getGenericSuperclass();
        }
        Type argument = ((ParameterizedType) genericClass).getActualTypeArguments()[0];
        // Example: a variable C bounded by a parameterized controller type first becomes that
        // type, then its raw class.
        while (!(argument instanceof Class)) {
            argument = argument instanceof TypeVariable ? ((TypeVariable<?>) argument).getBounds()[0]
                    : ((ParameterizedType) argument).getRawType();
        }
        final Class<C> type = (Class<C>) argument;
        if (Modifier.isAbstract(type.getModifiers())) {
            // A raw subclass of a generic base (the app's FeedActivity) names no controller.
            return null;
        }
        // The search starts at the activity's own class and climbs, so a constructor declared for
        // a base activity type is found too; getConstructor sees only public constructors.
        Class<?> constructorClass = activity.getClass();
        while (true) {
            try {
                final Constructor<C> constructor = type.getConstructor(constructorClass);
                // A package-private controller (CHHInviteController) is reached from here too.
                constructor.setAccessible(true);
                return constructor.newInstance(activity);
            } catch (NoSuchMethodException e) {
                if (constructorClass.getSuperclass() != null) {
                    constructorClass = constructorClass.getSuperclass();
                } else {
                    // Reached when no class up to Object matched a constructor parameter.
                    throw new BaseFrameworkError("Invalid " + activity.getClass().getSimpleName() +
                            " ParameterizedType or Constructor " + type.getSimpleName() +
                            " access modifier");
                }
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure, including a constructor that throws, leaves the
                // activity without a controller.
                e.printStackTrace();
                return null;
            }
        }
    }

    private static boolean isFrameworkBase(Class<?> cls) {
        return cls.getName().startsWith("com.alvevo.lib.base.")
                || cls.getName().startsWith("com.alvevo.lib.util.swipeback.");
    }
}
