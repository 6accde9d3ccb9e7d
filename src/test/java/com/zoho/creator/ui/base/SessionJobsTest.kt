/*
 * Exercises two session jobs against a signed-in StandInSession. The first is signOutSync, which
 * calls the registered ModuleHelper's sign-out callbacks around clearing files, cache, shared
 * preferences and the stored token, and revokes the token on the server. The second is
 * executeAsync, run in a view model's scope, which posts LOADING and then SUCCESS or ERROR to
 * screenResource and calls the task-complete listener. waitFor pumps the main looper until a
 * condition holds, so that coroutines and background work can finish inside a test.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.StandInSession
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.viewmodel.OpenUrlDefaultViewModel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * ui/base's session jobs: signing out with every module's data, and running a task off the main
 * thread with its loading, result and error reported to the screen; against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {

    private lateinit var session: StandInSession

    @Before
    fun startServer() {
        session = StandInSession()
        session.signIn()
    }

    @After
    fun stopServer() {
        session.close()
    }

    @Test
    fun signingOutClearsEachModuleThenTheFilesPreferencesAndUser() {
        val context = session.context
        val filesDir = context.filesDir
        // The token is read before sign-out so that the end of the test can check the server no
        // longer accepts it.
        val token = session.userStorage.loadAuthToken()!!
        // This file is expected to survive sign-out, as the "after all" event shows.
        File(filesDir, "urlRequirements.txt").writeText("kept")
        File(filesDir, "zc_media_files_cache/form").mkdirs()
        // The media cache still exists when the module's handleAppSignOut runs, and is gone by
        // afterAllModulesCleared.
        File(filesDir, "zc_media_files_cache/form/photo.png").writeText("png")
        File(context.cacheDir, "preview.txt").writeText("text")
        // commit writes synchronously, so the values are stored before sign-out starts.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("user", "alex").commit()
        context.getSharedPreferences("COMPONENT_USER_PREFERENCES", Context.MODE_PRIVATE).edit().putInt("All_Orders", 2).commit()

        val events = mutableListOf<String>()
        // One object serves as both helper and callback, so both callbacks append to the same list
        // and their order can be checked.
        val module = object : ModuleHelper, SignOutCallbackForModule {
            override fun getModuleSignOutHelper(): SignOutCallbackForModule = this

            override fun handleAppSignOut(context: Context, user: ZOHOUser?) {
                events.add("module: ${user?.loginName}, media cache kept ${File(filesDir, "zc_media_files_cache").exists()}")
            }

            override fun afterAllModulesCleared(context: Context) {
                // the request log is wiped before the sign-out request, which it then holds
                events.add("after all: ${filesDir.list()!!.filter { it != "UserAccessedInfo.txt" }}, user ${ZOHOCreator.getCurrentUser()}")
            }
        }
        ZCBaseDelegate.setHelper(ModuleHelper::class.java, module)
        try {
            ZCBaseUtilKt.signOutSync(context)
        } finally {
            // Unregistering in finally keeps the helper from leaking into later tests, even if
            // sign-out throws.
            ZCBaseDelegate.setHelper(ModuleHelper::class.java, null)
        }

        // The module sees the signed-in user's login name; by the last callback only
        // urlRequirements.txt is left and the current user is null.
        assertEquals(listOf("module: alex.rivera, media cache kept true", "after all: [urlRequirements.txt], user null"), events)
        assertTrue(context.cacheDir.list()!!.isEmpty())
        assertTrue(context.getSharedPreferences("Login", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(context.getSharedPreferences("COMPONENT_USER_PREFERENCES", Context.MODE_PRIVATE).all.isEmpty())
        assertNull(session.userStorage.loadAuthToken())
        assertFalse(session.server.state.isTokenValid(token))
    }

    @Test
    fun aTasksResultIsReturnedAndAZCExceptionGoesToTheScreen() {
        val viewModel = OpenUrlDefaultViewModel(RuntimeEnvironment.getApplication())
        val states = mutableListOf<Pair<ResourceStatus, ZCException?>>()
        // observeForever needs no lifecycle owner, and records each status together with its
        // exception.
        viewModel.screenResource.observeForever { states.add(it.status to it.zcException) }
        val completed = mutableListOf<ZCException?>()
        // The same properties are reused for all three tasks, so completed keeps accumulating
        // across them.
        val properties = viewModel.asyncProperties {
            taskCompleteListener = object : TaskCompleteListener {
                override fun onTaskComplete(e: ZCException?) {
                    completed.add(e)
                }
            }
        }

        val components = runInViewModel(viewModel) {
            executeAsync(session.context, properties) {
                ZOHOCreator.getComponentDetails("alexdemo", "order-management", listOf("All_Orders"))
            }
        }.getOrThrow()
        assertEquals(listOf("All_Orders"), components!!.map { it.componentLinkName })
        assertEquals(listOf(ResourceStatus.LOADING to null, ResourceStatus.SUCCESS to null), states)
        assertEquals(listOf<ZCException?>(null), completed)

        states.clear()
        val missing = runInViewModel(viewModel) {
            executeAsync<List<ZCComponent>>(session.context, properties) {
                ZOHOCreator.getComponentDetails("alexdemo", "no-such-app", listOf("All_Orders"))
            }
        }.getOrThrow()
        // A ZCException does not propagate: the result is null, and ERROR carries the very
        // instance that the listener received.
        assertNull(missing)
        assertEquals(listOf(ResourceStatus.LOADING, ResourceStatus.ERROR), states.map { it.first })
        assertSame(completed[1], states[1].second)
        assertTrue(completed[1] is ZCException)

        // any other failure is the caller's to handle
        states.clear()
        val failure = runInViewModel(viewModel) {
            // Any other exception escapes executeAsync and is caught by runCatching in
            // runInViewModel. Only LOADING is posted, and the listener is not called, so completed
            // stays at 2.
            executeAsync<String>(session.context, properties) { throw IllegalStateException("not a server error") }
        }
        assertEquals("not a server error", failure.exceptionOrNull()!!.message)
        assertEquals(listOf(ResourceStatus.LOADING), states.map { it.first })
        assertEquals(2, completed.size)
    }

    /** Runs a job in the view model's scope, as the screens do, until it ends. */
    private fun <T> runInViewModel(viewModel: OpenUrlDefaultViewModel, job: suspend () -> T): Result<T> {
        var result: Result<T>? = null
        // runCatching stores a failure as the result instead of letting it propagate out of the
        // launched coroutine.
        viewModel.viewModelScope.launch { result = runCatching { job() } }
        // The main looper has to be idled for the coroutine launched here to run.
        waitFor { result != null }
        return result!!
    }
}

/** Runs the main looper until [condition] holds, for what ends on another thread (10 s at most). */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    // Idling once before the first check lets work that is already posted run before the condition
    // is tested.
    shadowOf(Looper.getMainLooper()).idle()
    while (!condition()) {
        // The assertion fails the test once ten seconds have passed, instead of looping forever.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // The short sleep gives background threads time to progress between idles of the looper.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
