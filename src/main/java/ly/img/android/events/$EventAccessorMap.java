package ly.img.android.events;

import java.util.HashMap;

/**
 * Maps each listener class to the class of its {@link EventAccessor}; the module maps share it.
 */
public final class $EventAccessorMap {
    /**
     * One mutable map for the whole process. StateHandler finds each listener's accessor class
     * here.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();
}
