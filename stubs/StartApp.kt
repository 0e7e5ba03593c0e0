// The start command: runs the app in its host, Robolectric, against the stub server and writes a
// picture of the first screen. Named so that the plain test command does not run it; run it with
//   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.dallenix.arianmilanapp.login.LoginActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = StubServer().start()
        System.setProperty("api.base.url", server.baseUrl)
        println("Stub server at ${server.baseUrl}")

        // LoginActivity is the manifest's launcher activity.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // -DbuildDir reaches the test JVM as a system property; without it the picture goes under target/.
        val file = File(System.getProperty("buildDir") ?: "target", "start/login.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity::class.java.simpleName} written to ${file.absolutePath}")
        server.stop()
    }
}
