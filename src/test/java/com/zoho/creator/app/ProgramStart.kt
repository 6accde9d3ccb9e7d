package com.zoho.creator.app

import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.stubs.server.StubServer
import com.zoho.creator.stubs.signin.StubOauthHelper
import com.zoho.creator.stubs.signin.StubUserStorage
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the program: the server stand-in on this machine at the port that the app's settings
 * (res/raw/zcapp_info) name, the sign-in stand-ins holding a token that the server issued to the
 * data file's first user, and the launcher activity under Robolectric, followed to the screen it
 * opens. Prints the texts that the screen shows and writes a PNG of it. Run by [main] (see the
 * README), not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgramStart {

    @Test
    fun start() {
        val port = ZOHOCreator.getCreatorServerDomain().substringAfterLast(':').toInt()
        val server = StubServer.start(port, File("stubs/data.json"))
        try {
            println("Server stand-in at " + server.address)
            // the stand-in answers plain HTTP
            ZOHOCreator.prefix = "http"
            ZOHOUser.userStorage = StubUserStorage()
            val oauthHelper = StubOauthHelper()
            ZOHOCreator.setOAuthHelper(oauthHelper)
            val loginName = server.state.loginNames()[0]
            oauthHelper.signIn(server.state.issueToken(loginName))
            println("Signed in as $loginName")

            val screens = ProgramScreens()
            val launcher = screens.launch()
            println("Started " + launcher.javaClass.simpleName)
            val screen = screens.followStarted()
            screens.waitForList(screen)
            println("The screen " + screen.javaClass.simpleName + " shows:")
            for (text in screens.texts(screen)) {
                println("  $text")
            }
            val png = File(System.getProperty(PNG_PROPERTY, "target/program-start.png"))
            screens.writePng(screen, png)
            println("The screen is drawn in " + png.absolutePath)
        } finally {
            server.stop()
        }
    }

    companion object {
        private const val PNG_PROPERTY = "program.png"

        /** [PNG file, target/program-start.png by default] */
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isNotEmpty()) {
                System.setProperty(PNG_PROPERTY, args[0])
            }
            val result = JUnitCore.runClasses(ProgramStart::class.java)
            for (failure in result.failures) {
                println(failure.trace)
            }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
