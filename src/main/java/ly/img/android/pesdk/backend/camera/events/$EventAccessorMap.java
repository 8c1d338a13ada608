package ly.img.android.pesdk.backend.camera.events;

import java.util.HashMap;

/**
 * Shares the same map instance as the base events accessor map, so entries registered by either
 * class are visible through both.
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    // Touch the dependent accessor maps so their classes get initialized.
    static {
        ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
