/*
 * Hosts the component taken from ZOHOCreator.currentComponent, placing HTMLPageFragment for PAGE
 * types and ZMLPageFragment for any other type. It also captures NFC NDEF discoveries while it is
 * in front: onCreate builds the pending intent and filters, onResume and window focus enable
 * foreground dispatch, and onPause and focus loss disable it. Back presses go first to registered
 * listeners, then to the hosted fragment, and reach the default handler only if neither consumes
 * them.
 */
package com.zoho.creator.ui.page

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.NfcF
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil

class PageActivity : ZCBaseActivity() {

    private var zcComponent: ZCComponent? = null
    /**
     * Listeners are asked in the order they were registered, and the first one that returns true
     * ends the back-press loop.
     */
    private val activityCallbackListeners = ArrayList<CustomActivityCallbackListener>()

    private lateinit var pendingIntent:PendingIntent
    private lateinit var intentFiltersArray:Array<IntentFilter>
    private lateinit var techListsArray:Array<Array<String>>
    /**
     * This is assigned last in the NFC setup. When it is non-null, the three lateinit fields above
     * are set, so the ?. calls never read them uninitialised.
     */
    private var mNfcAdapter:NfcAdapter? = null

    override fun onToggleOfflineAndOnlineMode(isOfflineModeEnabled:Boolean,isModeEnabledByUser:Boolean){

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zcComponent = ZOHOCreator.currentComponent
        // With no current component, no content view is set and the activity shows nothing.
        zcComponent?.let {
            // Returning here skips all later setup, including the NFC fields.
            if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
                return
            }

            val zcApplication = ZOHOCreator.currentApplication
            zcApplication?.let{
                ZCBaseUtil.setTheme(it.themeColor, this)
            }
            setContentView(R.layout.activity_page)

            try {
                // FLAG_ACTIVITY_SINGLE_TOP means a tag aimed at this running activity arrives
                // through onNewIntent instead of creating a new instance.
                pendingIntent = PendingIntent.getActivity(this,
                        0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
                // The filter accepts NDEF messages of any MIME type, and the tech list names NfcF
                // tags.
                ndef.addDataType("*/*");
                intentFiltersArray = arrayOf(ndef);
                techListsArray = arrayOf(arrayOf(NfcF::class.java.name));
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }catch (e:java.lang.Exception){

            }

            val toolbar = findViewById<Toolbar>(R.id.toolBarStartScreen)
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, zcComponent!!.componentName)

            setListenerForToolbarButtons(toolbar)

            // For example, a component of type PAGE gets HTMLPageFragment, and a component of any
            // other type gets ZMLPageFragment.
            val pageFragment = if(ZCComponentType.PAGE == zcComponent!!.type){
                HTMLPageFragment()
            }else {
                ZMLPageFragment()
            }

            val supportFragmentManager = supportFragmentManager

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_place, pageFragment) 
            // commitAllowingStateLoss lets the replace run even after state was saved, but such a
            // transaction may be missing when the activity is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    fun setListenerForToolbarButtons(toolbarReference: Toolbar?) {
        if (toolbarReference != null) {
                // The cast requires the toolbar layout to hold a RelativeLayout with this id.
                // Tapping it runs the same back handling as the system button.
                val backCancelActionButton = toolbarReference.findViewById<View>(R.id.backCancelActionLayout)  as RelativeLayout
                       backCancelActionButton.setOnClickListener(object : View.OnClickListener {
                               override fun onClick(view : View) {
                                   onBackPressed()
                               }
                           }
                       )
        }
    }

    override fun onResume() {
        super.onResume()
        try {
                mNfcAdapter?.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray)
        }catch (e:java.lang.Exception){

        }
    }

    override fun onBackPressed() {

        // Example: with two listeners where the first returns false and the second returns true,
        // the flag ends true and the loop breaks. Neither the fragment nor super then sees the
        // press.
        var contentFragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        var isBackPressinterceptedByListner = false

        for(callbackListener in activityCallbackListeners){
            isBackPressinterceptedByListner = callbackListener.onBackPressed()
            if(isBackPressinterceptedByListner){
                break;
            }
        }

        if(!isBackPressinterceptedByListner){
            if (contentFragment is ZMLPageFragment) {
                isBackPressinterceptedByListner = contentFragment.interceptBackPressed()
            } else if (contentFragment is HTMLPageFragment) {
                isBackPressinterceptedByListner = contentFragment.interceptBackPressed()
            }
        }

        if(!isBackPressinterceptedByListner) {
                super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the intent makes the latest delivery, such as an NFC discovery, the one later
        // getIntent calls return.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        try {
            mNfcAdapter?.disableForegroundDispatch(this);
        }catch (e:java.lang.Exception){

        }
    }

    /**
     * Dispatch follows window focus as well as resume and pause, so tag capture stops while
     * another window holds focus and resumes when focus returns.
     */
    override fun onWindowFocusChanged(hasFocus:Boolean) {
        super.onWindowFocusChanged(hasFocus)
        try{
            if(hasFocus) {
                mNfcAdapter?.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
            }else{
                mNfcAdapter?.disableForegroundDispatch(this);
            }
        }catch (e:java.lang.Exception){

        }
    }

    /**
     * Duplicates are kept, and unRegisterActivityCallBack removes only one occurrence per call.
     */
    fun registerActivityCallBack(callbackListener: CustomActivityCallbackListener){
        activityCallbackListeners.add(callbackListener)
    }

    fun unRegisterActivityCallBack(callbackListener: CustomActivityCallbackListener){
        activityCallbackListeners.remove(callbackListener)
    }

}
