/*
 * Builds and shows a two-entry list dialog (play, remove) for a media field whose file is already
 * chosen. One of two constructors fills either the video set (a CompressionCompleteRunnable) or
 * the audio set (field layout and three views). onClick decides which menu to show by checking
 * whether the video field was set. Both menus share the same list layout and adapter and a themed
 * cancel button, and they hand the shown dialog to an item listener that acts on the pick.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.InlineFragment
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Opens the play/remove menu of a media field that has its file: a video preview after
 * compression (built with its CompressionCompleteRunnable), or an audio field (built with its field
 * layout; the three layouts are handed to the remove action so it can restore the empty state).
 */
class AfterSelectClickListener private constructor() : View.OnClickListener
{
    // Set only by the video constructor; whether it is initialized is how onClick tells the video
    // case from the audio case, and SelectItemClickListener reaches the fragment, file and record
    // value through it.
    lateinit var completeRunnable: CompressionCompleteRunnable
        private set
    // Set, with the three views below, only by the audio constructor; reading any of them on a
    // video-built listener throws UninitializedPropertyAccessException.
    internal lateinit var fieldlLayout: ZCFieldlLayoutAndroid
        private set
    internal lateinit var fieldValueBeforeSelect: RelativeLayout
        private set
    internal lateinit var playBackLayout: LinearLayout
        private set
    internal lateinit var playBackLayoutContainer: LinearLayout
        private set

    constructor(completeRunnable: CompressionCompleteRunnable) : this() {
        this.completeRunnable = completeRunnable
    }

    // Audio case: all four values are stored as given, with no checks here.
    constructor(
        fieldlLayout: ZCFieldlLayoutAndroid,
        fieldValueBeforeSelect: RelativeLayout,
        playBackLayout: LinearLayout,
        playBackLayoutContainer: LinearLayout
    ) : this() {
        this.fieldlLayout = fieldlLayout
        this.fieldValueBeforeSelect = fieldValueBeforeSelect
        this.playBackLayout = playBackLayout
        this.playBackLayoutContainer = playBackLayoutContainer
    }

    override fun onClick(v: View?)
    {
        // An audio-built listener never sets completeRunnable, so this check routes it to the
        // audio menu and skips every fragment access below.
        if (!this::completeRunnable.isInitialized) {
            showAudioOptions()
            return
        }
        // The flag is set as soon as the menu opens, whatever the user later picks, cancel
        // included.
        completeRunnable.compressionListener.fragment.exitFormWithAlert = true
        val builder = AlertDialog.Builder((completeRunnable.compressionListener.fragment as InlineFragment).mActivity)
        val inflater = (completeRunnable.compressionListener.fragment as InlineFragment).mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(view)
        val alertDialogListView = view.findViewById<ListView>(R.id.alertDialogListview)
        // Entry order is Play then Remove, but SelectItemClickListener matches the picked entry by
        // its label text, not by its position.
        val list = ArrayList<ValueAndIconPair>()
        val text = completeRunnable.compressionListener.fragment.resources.getString(R.string.form_label_playvideo)
        val icon = completeRunnable.compressionListener.fragment.resources.getString(R.string.icon_Play)
        list.add(ValueAndIconPair(text, icon))
        val text2 = completeRunnable.compressionListener.fragment.resources.getString(R.string.form_label_removevideo)
        val icon2 = completeRunnable.compressionListener.fragment.resources.getString(R.string.icon_Remove)
        list.add(ValueAndIconPair(text2, icon2))
        alertDialogListView.adapter = AlertDialogListviewAdapter((completeRunnable.compressionListener.fragment as InlineFragment).mActivity, list)
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(completeRunnable.compressionListener.fragment.resources.getString(R.string.ui_label_cancel), null)
        builder.create()
        val dialog = builder.show()
        // The cancel button takes the theme colour only while a current application is set;
        // otherwise it keeps its default colour.
        if (ZOHOCreator.currentApplication != null) {
            val popupButtom = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            popupButtom.setTextColor(ZCBaseUtil.getThemeColor(completeRunnable.compressionListener.fragment.activity))
        }
        ZCBaseUtil.customizeTextInAlertDialog(dialog, completeRunnable.compressionListener.fragment.context as Activity?)
        // Attached after show so the listener receives the live dialog and can dismiss it after
        // acting on the pick.
        alertDialogListView.onItemClickListener = SelectItemClickListener(this@AfterSelectClickListener, dialog)

    }

    // Same menu as the video case but with audio labels read through fieldlLayout; mActivity must
    // be non-null or the !! throws before anything is shown.
    private fun showAudioOptions() {
        val builder = AlertDialog.Builder(fieldlLayout.mActivity!!)
        val inflater = fieldlLayout.mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.alert_dialog_listview, null)
        builder.setView(dialogView)
        val listview_alert = dialogView.findViewById(R.id.alertDialogListview) as ListView

        val values = ArrayList<ValueAndIconPair>()
        values.add(ValueAndIconPair(fieldlLayout.resources.getString(R.string.form_label_playaudio), fieldlLayout.resources.getString(R.string.icon_Play)))
        values.add(ValueAndIconPair(fieldlLayout.resources.getString(R.string.form_label_removeaudio), fieldlLayout.resources.getString(R.string.icon_Remove)))

        listview_alert.adapter = AlertDialogListviewAdapter(fieldlLayout.mActivity!!, values)

        builder.setNegativeButton(fieldlLayout.resources.getString(R.string.ui_label_cancel), null)
        builder.create()
        // The dialog is built either way but shown only when the field has a target file; with
        // none, the tap has no visible effect.
        if (fieldlLayout.targetfile != null) {
            val alert = builder.show()
            if (ZOHOCreator.currentApplication != null) {
                val settingsTextColor = ZCBaseUtil.getThemeColor(this.fieldlLayout.context as Activity)
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(settingsTextColor)
            }

            ZCBaseUtil.customizeTextInAlertDialog(alert, this.fieldlLayout.context as Activity)
            ZCBaseUtil.customizeTextInAlertDialog(alert, this.fieldlLayout.context as Activity)

            // The pick is handled by AfterSelectItemClickListener, which gets this listener and so
            // can reach the audio-case views.
            listview_alert.onItemClickListener = AfterSelectItemClickListener(this, alert)
        }
    }
}
