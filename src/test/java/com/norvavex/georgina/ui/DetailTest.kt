/*
 * Drives Detail under Robolectric. Each test starts it with an optional "posicion" extra and
 * reaches into the carousel's ViewPager2 to choose the shown picture. It then taps a button and
 * checks the effect: the list chosen, the shared text, the falling hearts, the wallpaper download
 * or the permission toasts. Shares are read back from the chooser intent the activity starts. The
 * wallpaper test polls for toasts because the download finishes off the main thread, and it
 * installs PictureHost as the JVM's URL handler factory so that one picture can be served without
 * a network.
 */
package com.norvavex.georgina.ui

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.norvavex.georgina.R

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory
import java.time.Duration

import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailTest {

    /**
     * With a null posicion the extra is left out entirely; setup() takes the activity through
     * create, start and resume.
     */
    private fun start(posicion: String?): Detail {
        val intent = Intent(RuntimeEnvironment.getApplication(), Detail::class.java)
        if (posicion != null) intent.putExtra("posicion", posicion)
        return Robolectric.buildActivity(Detail::class.java, intent).setup().get()
    }

    /**
     * The cast relies on the carousel's first child being its ViewPager2, which ImageCarousel adds
     * in init.
     */
    private fun pager(detail: Detail) =
        detail.findViewById<ImageCarousel>(R.id.carousel).getChildAt(0) as ViewPager2

    /** Swipes to [position], taps share and returns the shared text. */
    private fun shareAt(detail: Detail, position: Int): String {
        // Passing false skips the smooth scroll, so the current item changes at once with no
        // animation to wait for.
        pager(detail).setCurrentItem(position, false)
        detail.findViewById<View>(R.id.fab_share).performClick()
        // Each call takes the next recorded start, so every share must be read before the next
        // one.
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share To:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** Waits, up to thirty seconds, for the toast that ends the download. */
    private fun waitForToast(text: String): Boolean {
        // 3000 rounds of about 10 ms give roughly thirty seconds; idle() runs the main-looper
        // tasks that post the toast.
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.showedToast(text)) return true
            Thread.sleep(10)
        }
        return false
    }

    @Test
    fun posicionPicksTheList() {
        // Each row gives a posicion, the expected number of pictures and the address tail of the
        // last one; a null posicion must behave like "0".
        for ((posicion, count, last) in listOf(
            Triple("0", 23, "casual/24.jpg"),
            Triple(null, 23, "casual/24.jpg"),
            Triple("1", 29, "elegant/29.jpg")
        )) {
            val detail = start(posicion)
            val address = "Look at this: https://media.example/gallery/main/img/"
            assertEquals(count, pager(detail).adapter!!.itemCount)
            // substringBefore('/') turns "casual/24.jpg" into "casual", so index 0 must be
            // ".../casual/1.jpg".
            assertEquals(address + last.substringBefore('/') + "/1.jpg", shareAt(detail, 0))
            assertEquals(address + last, shareAt(detail, count - 1))
        }
        // A position outside the lists leaves the carousel without an adapter, meaning setData was
        // never called.
        assertEquals(null, pager(start("2")).adapter)
    }

    @Test
    fun shareSendsTheShownAddress() {
        val detail = start("0")
        // Index 2 gives 4.jpg, so the file numbers are not simply the index plus one.
        assertEquals("Look at this: https://media.example/gallery/main/img/casual/4.jpg", shareAt(detail, 2))
    }

    @Test
    fun heartsFallAndAreRemoved() {
        val detail = start("0")
        // The falling hearts are added to the heart view's parent, so its child count measures
        // them.
        val container = detail.findViewById<View>(R.id.heart).parent as ViewGroup
        val before = container.childCount

        detail.findViewById<View>(R.id.fab_smile).performClick()
        assertEquals(before + 30, container.childCount)

        // Advancing the looper's clock by three seconds lets the hearts' timed work finish and
        // remove all thirty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(before, container.childCount)
    }

    @Test
    fun wallpaperFromTheShownPicture() {
        val detail = start("0")
        val fab = detail.findViewById<View>(R.id.fab_wallpaper)

        // media.example can't be reached from here.
        fab.performClick()
        // The first tap asks for SET_WALLPAPER with request code 1 and then fails to download,
        // because no handler is installed yet.
        val request = shadowOf(detail).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.SET_WALLPAPER), request.requestedPermissions.toList())
        assertEquals(1, request.requestCode)
        assertTrue(waitForToast("Wallpaper Error!"))

        val png = ByteArrayOutputStream()
        // A 3x2 PNG lets the wallpaper size be checked later; the address registered is the one
        // Detail fetches at index 5, which is 7.jpg.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        PictureHost.pictures["https://media.example/gallery/main/img/casual/7.jpg"] = png.toByteArray()
        // Java allows this factory to be set only once per JVM; a second call throws an Error, so
        // no other test in the same process may set it again.
        URL.setURLStreamHandlerFactory(PictureHost)
        pager(detail).setCurrentItem(5, false)
        // Clears the earlier error toast so that only this tap's toasts are counted.
        ShadowToast.reset()
        fab.performClick()
        assertTrue(waitForToast("Wallpaper OK!"))
        // readOn is set when the picture is read, which proves the download ran off the main
        // thread.
        assertNotEquals(Looper.getMainLooper().thread, PictureHost.readOn)
        val wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(listOf(3, 2), listOf(wallpaper.width, wallpaper.height))
    }

    @Test
    fun permissionAnswer() {
        val detail = start("0")
        val permissions = arrayOf(Manifest.permission.SET_WALLPAPER)
        // Granting the permission first keeps the shadow's state in line with the result that is
        // then reported.
        shadowOf(detail.application).grantPermissions(*permissions)
        detail.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast())

        // An empty results array must count as denied, just like an explicit PERMISSION_DENIED.
        for (results in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), intArrayOf())) {
            ShadowToast.reset()
            detail.onRequestPermissionsResult(1, permissions, results)
            assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast())
        }
    }

    /** Stands in for the picture host: serves the pictures a test made, and sends other https addresses on. */
    private object PictureHost : URLStreamHandlerFactory {
        /**
         * Keyed by the full address exactly as URL.toString() prints it.
         */
        val pictures = HashMap<String, ByteArray>()
        /**
         * The thread that last read a served picture; it stays null until one is read.
         */
        var readOn: Thread? = null
        /**
         * Built when PictureHost is first touched, before the factory is installed, so this URL
         * keeps the JVM's own https handler.
         */
        private val realHttps = URL("https://media.example/")

        /**
         * Returning null for every protocol but https leaves those to the JVM's default handlers.
         */
        override fun createURLStreamHandler(protocol: String) = if (protocol != "https") null else
            object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    // A URL built against realHttps with the same protocol reuses realHttps's
                    // handler, so unknown addresses reach the network without looping back into
                    // this factory.
                    val picture = pictures[u.toString()] ?: return URL(realHttps, u.toString()).openConnection()
                    return object : URLConnection(u) {
                        // Nothing needs opening, since the bytes are already in memory.
                        override fun connect() {}
                        override fun getInputStream() = ByteArrayInputStream(picture).also { readOn = Thread.currentThread() }
                    }
                }
            }
    }
}
