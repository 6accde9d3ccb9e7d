package com.zoho.creator.framework

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.zoho.creator.app.ZCRecordsDBHelperImpl
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.stubs.server.StubServer
import com.zoho.creator.stubs.signin.StubOauthHelper
import com.zoho.creator.stubs.signin.StubUserStorage
import org.robolectric.RuntimeEnvironment
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The framework as a host app sets it up, against a server stand-in that the test starts on a free
 * loopback port: the app's zcapp_info settings name that server, and the sign-in stand-ins hold
 * what it accepts.
 */
class StandInSession : Closeable {

    val server: StubServer = StubServer.start(File("stubs/data.json"))
    val userStorage = StubUserStorage()
    val oauthHelper = StubOauthHelper()

    /** The calls that the framework made to have the records DB helper store something. */
    val storedInRecordsDB = mutableListOf<Pair<String, List<Any?>>>()

    private val settings = "CreatorDomain=${server.address}\nAccountsDomain=${server.address}\n"

    /** The app's context, with the raw resource zcapp_info holding this server's address. */
    val context: Context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        private val settingsResources = object : Resources(baseContext.assets, baseContext.resources.displayMetrics,
            baseContext.resources.configuration) {
            override fun openRawResource(id: Int): InputStream {
                return if (id == getIdentifier("zcapp_info", "raw", packageName)) settings.byteInputStream() else super.openRawResource(id)
            }
        }

        override fun getResources(): Resources {
            return settingsResources
        }
    }

    /** Sets up the host's parts, signed out, and initializes the framework from its settings. */
    fun initialize() {
        ZOHOUser.setUserCredentialNull()
        ZOHOUser.userStorage = userStorage
        ZOHOCreator.oAuthImplementationEnabled = false
        ZOHOCreator.setOAuthHelper(oauthHelper)
        ZOHOCreator.prefix = "http"
        ZCFileUtil.setUserPrivateDirectory(context.filesDir)
        ZOHOCreator.setRecordsDBHelper(recordsDBHelper(ZCRecordsDBHelperImpl(context)))
        ZOHOCreator.initialize(context)
    }

    /** Initializes, then signs in with a token that the server issued to the data file's user. */
    fun signIn(): ZOHOUser {
        initialize()
        return ZOHOCreator.login(server.state.issueToken(LOGIN_NAME), false, null, null, null)
    }

    /** Copies of a record of a report, made by the server as a report's duplicate action has it do. */
    fun duplicateRecord(owner: String, appLinkName: String, reportLinkName: String, recordId: String, copies: Int) {
        val xml = "<ZohoCreator><applicationlist><application name='$appLinkName'><viewlist><view name='$reportLinkName'><duplicate><criteria>" +
            List(copies) { "ID == $recordId" }.joinToString(" || ") + "</criteria></duplicate></view></viewlist></application></applicationlist></ZohoCreator>"
        val connection = URL("http://${server.address}/api/v1/$owner/$appLinkName/xmlwrite").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use {
            it.write("authtoken=${server.state.issueToken(LOGIN_NAME)}&XMLString=${URLEncoder.encode(xml, "UTF-8")}".toByteArray())
        }
        check(connection.inputStream.reader().readText().contains("<status>Success</status>"))
    }

    /** The program's ZCRecordsDBHelper, noting what the framework asks it to store for an application. */
    private fun recordsDBHelper(recordsDB: ZCRecordsDBHelper): ZCRecordsDBHelper {
        val handler = InvocationHandler { _, method, args ->
            if (method.name == "insertIntoZCAppTable" || method.name == "storeComponentsInfoInTable") {
                storedInRecordsDB.add(method.name to args.toList())
            }
            try {
                method.invoke(recordsDB, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
        return Proxy.newProxyInstance(ZCRecordsDBHelper::class.java.classLoader, arrayOf(ZCRecordsDBHelper::class.java),
            handler) as ZCRecordsDBHelper
    }

    override fun close() {
        server.stop()
    }

    companion object {
        const val LOGIN_NAME = "alex.rivera"
    }
}
