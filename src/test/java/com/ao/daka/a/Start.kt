package com.ao.daka.a

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start, not a test: hosts the app as Android would. Robolectric creates App and launches the
 * launcher MainActivity twice (the first launch fills the day store in the background), prints
 * the texts on screen and saves the screen to target/home.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class Start {

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        Thread.sleep(500)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        println("Screen: " + texts(screen).joinToString(" | "))
        println("Dialog: " + texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/home.png")
    }
}
