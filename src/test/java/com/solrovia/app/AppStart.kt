/*
 * Starts MainActivity under Robolectric with a paused choreographer, steps the main looper until a
 * list on screen holds rows, then draws the decor view into a bitmap and writes it as a PNG.
 */
package com.solrovia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrovia.app.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command. Starts the app as the host does (App, then MainActivity)
 * against the API stand-in on this machine and saves the first screen to
 * target/screenshots/first-screen.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    /**
     * Depth-first collection of every RecyclerView in the tree, nested ones included.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        ApiStub.start()
        // frames follow the clock (the Start tab's loader spins forever; a racing clock would never idle)
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val decor = activity.window.decorView
        // the first screen's list fills from the database and the API stand-in's answers
        val end = System.currentTimeMillis() + 10_000
        do {
            // Each round moves the paused main clock 100 ms so posted work and frames run, then
            // sleeps so background threads can hand back results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end && lists(decor).none { (it.adapter?.itemCount ?: 0) > 1 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // With the w360dp-h640dp-xhdpi qualifiers (density 2) the decor measures 720 by 1280
        // pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshots/first-screen.png")
        // The relative path resolves against the working directory; mkdirs creates
        // target/screenshots when absent.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the first screen: ${file.absolutePath}")
    }
}
