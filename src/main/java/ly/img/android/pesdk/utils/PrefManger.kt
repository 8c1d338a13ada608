package ly.img.android.pesdk.utils

import android.content.Context
import android.content.SharedPreferences
import ly.img.android.IMGLY

/**
 * Preferences of the module, kept in the app's shared preferences under each property's key.
 */
object PrefManger {

    /**
     * Fetched on every access, so IMGLY.init must have run first.
     */
    private val preferences: SharedPreferences
        get() = IMGLY.appContext.getSharedPreferences("imgly_preferences", Context.MODE_PRIVATE)

    interface TYPE_PROPERTY {
        val config: PropertyConfig
    }

    /**
     * The [key] a value is stored under, and the [defaultValue] read while none is stored.
     */
    class PropertyConfig(val key: String, val defaultValue: Any?)

    object Config {
        class BooleanPref(property: TYPE_PROPERTY) {
            private val config = property.config

            /**
             * defaultValue must be a Boolean here, or the cast throws.
             */
            fun get(): Boolean = preferences.getBoolean(config.key, config.defaultValue as Boolean)

            /**
             * apply writes to disk later, but a get right after already sees the new value.
             */
            fun set(value: Boolean) = preferences.edit().putBoolean(config.key, value).apply()
        }

        class EnumPref<E : Enum<E>>(property: TYPE_PROPERTY) {
            private val config = property.config

            @Suppress("UNCHECKED_CAST")
            fun get(): E {
                val default = config.defaultValue as E
                // While nothing is stored, the default is returned.
                val name = preferences.getString(config.key, null) ?: return default
                // defaultValue must be a constant of E. A stored name that no constant has throws
                // IllegalArgumentException.
                return java.lang.Enum.valueOf(default.declaringJavaClass, name)
            }

            fun set(value: E) = preferences.edit().putString(config.key, value.name).apply()
        }
    }
}
