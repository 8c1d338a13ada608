package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * Holds the application context, handed in once by the caller before the module is used.
 */
object IMGLY {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        // The application context lives as long as the process, so holding it keeps no activity
        // alive.
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppResource(): Resources = appContext.resources
}
