// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage): camera and gallery pickers over
// the system intents. openGallery starts ACTION_GET_CONTENT for an image; openCameraForImage starts
// ACTION_IMAGE_CAPTURE writing into a new MediaStore picture (the public gallery, in the folder
// named by setFolderName); it stays there if setCopyImagesToPublicGalleryFolder(true), else it is
// removed once copied. handleActivityResult copies the picked picture into the app's files
// (files/<folder>/) and hands it to the callback as a MediaFile.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * Each open call starts a system activity under its own request code, and handleActivityResult
 * maps that code back to a MediaSource, returning silently for any other code. The camera's target
 * uri is carried across in a fixed-name private SharedPreferences entry, so an EasyImage rebuilt
 * after the activity is recreated still finds it; the entry is read once and then cleared. A
 * camera result other than RESULT_OK deletes its gallery entry, and only an IOException from the
 * copy reaches onImagePickerError.
 */
class EasyImage private constructor(
    context: Context,
    /** The sources a chooser would offer; the app opens the camera and the gallery directly. */
    val chooserType: ChooserType,
    private val copyImagesToPublicGalleryFolder: Boolean,
    private val folderName: String
) {
    private val appContext = context.applicationContext

    class Builder(private val context: Context) {
        private var chooserType = ChooserType.CAMERA_AND_GALLERY
        private var copyImagesToPublicGalleryFolder = false
        private var folderName = "EasyImage"

        fun setChooserType(chooserType: ChooserType) = apply { this.chooserType = chooserType }

        fun setCopyImagesToPublicGalleryFolder(copy: Boolean) = apply { copyImagesToPublicGalleryFolder = copy }

        fun setFolderName(folderName: String) = apply { this.folderName = folderName }

        fun build() = EasyImage(context, chooserType, copyImagesToPublicGalleryFolder, folderName)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    fun openCameraForImage(activity: Activity) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
            }
        }
        val output = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (output == null) {
            Log.e("EasyImage", "No picture could be made in the gallery for the camera")
            return
        }
        // Kept across the camera's activity, which may outlive this one.
        preferences().edit().putString(KEY_CAMERA_OUTPUT, output.toString()).apply()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?, activity: Activity, callbacks: DefaultCallback) {
        val source = when (requestCode) {
            REQUEST_GALLERY -> MediaSource.GALLERY
            REQUEST_CAMERA -> MediaSource.CAMERA_IMAGE
            else -> return
        }
        val uri = if (source == MediaSource.GALLERY) {
            resultIntent?.data
        } else {
            preferences().getString(KEY_CAMERA_OUTPUT, null)?.let(Uri::parse)
                .also { preferences().edit().remove(KEY_CAMERA_OUTPUT).apply() }
        }
        if (resultCode != Activity.RESULT_OK || uri == null) {
            if (source == MediaSource.CAMERA_IMAGE && uri != null) activity.contentResolver.delete(uri, null, null)
            callbacks.onCanceled(source)
            return
        }
        try {
            val file = copyToAppFiles(activity, uri)
            if (source == MediaSource.CAMERA_IMAGE && !copyImagesToPublicGalleryFolder) {
                activity.contentResolver.delete(uri, null, null)
            }
            callbacks.onMediaFilesPicked(arrayOf(MediaFile(uri, file)), source)
        } catch (e: IOException) {
            callbacks.onImagePickerError(e, source)
        }
    }

    private fun copyToAppFiles(activity: Activity, uri: Uri): File {
        val extension = activity.contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
        val folder = File(appContext.filesDir, folderName).apply { mkdirs() }
        val file = File(folder, "IMG_${System.currentTimeMillis()}.$extension")
        val input = activity.contentResolver.openInputStream(uri) ?: throw IOException("Unreadable picture: $uri")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun preferences() = appContext.getSharedPreferences("pl.aprilapps.easyphotopicker", Context.MODE_PRIVATE)

    private companion object {
        const val REQUEST_GALLERY = 34961
        const val REQUEST_CAMERA = 34962
        const val KEY_CAMERA_OUTPUT = "camera_output"
    }
}
