package com.dortefen.authenticator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start command: runs the app as Android starts it (the manifest's App, then the
 * launcher MainActivity) against the stand-in server, prints the texts on the screen and in any
 * dialog, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppRule.server()
        val activity = AppRule.launch().get()
        val screen = activity.window.decorView
        println("SCREEN: " + AppRule.texts(screen))
        val dialog = AppRule.dialog(activity, 13)?.takeIf { it.isShowing }
        dialog?.let { println("DIALOG: " + AppRule.texts(it.window!!.decorView)) }
        val views = listOfNotNull(screen, dialog?.window?.decorView)
        val width = screen.width.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, views.sumOf { it.height.coerceAtLeast(1) }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEach { view: View ->
            view.draw(canvas)
            canvas.translate(0f, view.height.toFloat())
        }
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SAVED: target/screen.png")
    }
}
