package ly.img.android.pesdk.backend.model.state

/**
 * convertFileName turns my:photo into my_photo. Both slashes and backslashes are replaced too.
 */
object SaveSettings {
    /** Makes a file name of a user-given [name], replacing the characters a file name can't hold. */
    fun convertFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "_")
}
