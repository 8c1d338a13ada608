package ly.img.android.pesdk.utils

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import ly.img.android.pesdk.backend.model.constant.ExportFormat

object StorageUtils {

    /**
     * Adds a new picture entry named [name] to the media store, in [folder] of the pictures folder,
     * and calls [block] with its uri.
     */
    fun generateGalleryUri(activity: Activity, format: ExportFormat, folder: String, name: String, block: (Uri?) -> Unit) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, format.mimeType)
        // RELATIVE_PATH is a media store column from Android 10 on. For example, folder Camera
        // gives Pictures/Camera.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder)
        // insert may return null, and block then gets null.
        block(activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
    }
}
