package ly.img.android.pesdk.backend.filter.events;

import java.util.HashMap;

/**
 * Shares the same map instance as the base events accessor map.
 */
public final class $EventAccessorMap {
    /**
     * This is the same instance, so an entry put or cleared through either map shows in both.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
