/*
 * Produces new bitmaps by drawing onto a source image: a scaled avatar or a line of text, each
 * placed by dp offsets from the image centre, and writes a bitmap to a file. Each drawing method
 * leaves its input unchanged and returns a fresh bitmap, so calls can be chained.
 */
package app.glide.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import core.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    /**
     * The avatar is scaled to a 65dp square. Its left edge sits at the centre plus x dp, and its
     * top edge sits half its height below the centre plus y dp. With density 2 and a 400x400
     * image, the avatar is 130px square, with left 135 + 2x and top 265 + 2y.
     */
    fun overlayAvatar(context: Context, bitmap: Bitmap, channelAvatar: Bitmap, x : Int, y : Int) : Bitmap{

        val density = context.resources.displayMetrics.density
        Logger.debug("Scale", "result is: $density")
        val width = (65 * density).toInt()
        val height = (65 * density).toInt()
        val scaledAvatar = Bitmap.createScaledBitmap(channelAvatar, width, height, true)

        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, Matrix(), null)
        canvas.drawBitmap(scaledAvatar, (bitmap.width - width)/2 + x * density, (bitmap.height + height)/2 + y * density, null)
        return result
    }

    fun drawTextOverlay(context: Context, bitmap: Bitmap, text : String, size : Int, typeface: Typeface, x : Int, yOffset : Int) : Bitmap {
        val density = context.resources.displayMetrics.density


        // Canvas needs a mutable copy to draw on, and a null config falls back to ARGB_8888.
        val result = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = size * density
        paint.typeface = typeface


        var bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // drawText takes the baseline as y. Adding half the text height to the centre lowers the
        // baseline so the text sits roughly centred, then x and yOffset shift it in dp.
        canvas.drawText(text, x * density + (result.width - bounds.width()) / 2, yOffset * density + (result.height + bounds.height()) / 2 , paint)


        return result
    }

    /**
     * Overwrites any existing file of that name, and returns null on IOException.
     */
    fun saveBitmap(folder: File, fileName: String, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): File? {
        val imageFile = File(folder, fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)
            bitmap.compress(format, quality, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            if (fos != null) {
                fos.close()
            }
            return null
        }
        return imageFile
    }
}
