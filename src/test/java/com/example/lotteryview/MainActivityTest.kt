/*
 * Robolectric tests of MainActivity. One test starts the activity with a local PictureServer set
 * as the JVM HTTP proxy and waits for the picture to appear in the image view. The other test
 * passes bad addresses straight to showLotteryPic and checks each toast text.
 */
package com.example.lotteryview

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsKl8PictureScaled() {
        val server = PictureServer.start(File("stubs/www"))
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.address.port.toString())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val iv: ImageView = activity.findViewById(R.id.imageView)
            // Polls up to 200 times at 50 ms, about ten seconds in all, draining the main looper
            // so posted work can reach the view.
            for (i in 1..200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (iv.drawable != null) break
                Thread.sleep(50)
            }
            val bitmap = (iv.drawable as BitmapDrawable).bitmap
            assertEquals(900, bitmap.width)
            assertEquals(750, bitmap.height)
        } finally {
            // Stopping with delay 0 closes the server at once, even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun failuresAreToasted() {
        // The activity is built without setup(), so lifecycle callbacks such as onCreate do not
        // run before the direct calls.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val toasts = mapOf(
            "kl8/m.jpeg" to "java.net.MalformedURLException: no protocol: kl8/m.jpeg",
            "file:missing.jpeg" to "java.io.FileNotFoundException: missing.jpeg (No such file or directory)",
            "file:pom.xml" to "java.lang.NullPointerException"
        )
        for ((address, text) in toasts) {
            activity.showLotteryPic(address)
            // Idling runs any toast posted to the main looper before the latest toast is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
    }
}
