/*
 * Shows a record's files as a swipeable pager of previews, with a toolbar, a bottom bar, a
 * file-info bottom sheet and a file-list bottom sheet. The report, record and related objects are
 * read from ZCBaseUtil's user-object store and handed to the view model once. The view model's
 * previewItems then feed both the pager adapter and the list adapter. Selecting a page writes
 * currentItem and currentItemPos back to the view model. Sheet state changes call
 * invalidateOptionsMenu, so onPrepareOptionsMenu can re-sync the bottom-bar info button, and Back
 * closes the list sheet, then the info sheet, before leaving.
 */
package com.zoho.creator.ui.base

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel

import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Also serves as the BottomSheetInterface for its FilePreviewFragment pages, which fill, hide and
 * query the info sheet through the overrides below.
 */
class FilePreviewActivity : ZCBaseActivity(), FilePreviewFragment.BottomSheetInterface {

    /**
     * Obtained from ViewModelProvider, so the preview items and selected position survive a
     * configuration change while the views here are rebuilt.
     */
    private lateinit var viewModel: FilePreviewActivityViewModel

    private lateinit var mToolbar: Toolbar
    private lateinit var backCancelImageView: ZCCustomTextView
    private lateinit var actionBarTitleTextView: TextView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Kept in step with the info sheet by its callback and read by onPrepareOptionsMenu and by
     * fragments through isBottomSheetShowing().
     */
    private var isBottomSheetShowing = false
    private lateinit var filePreviewPager: ViewPager2
    private lateinit var filePreviewPageAdapter: FilePreviewAdapter
    
    private lateinit var filePreviewListBottomSheetView: LinearLayout
    private lateinit var filePreviewListBottomSheetBehaviour: BottomSheetBehavior<View>
    private lateinit var filePreviewListRecyclerView: RecyclerView
    private lateinit var filePreviewListAdapter: FilePreviewListAdapter
    
    private lateinit var filePreviewBottomBar: RelativeLayout
    private lateinit var fileInfoMenuItem: ZCCustomTextView
    private lateinit var fileDownloadMenuItem: ZCCustomTextView
    private lateinit var fileListMenuItem: ZCCustomTextView
    private lateinit var fileShareMenuItem: ZCCustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zc_file_preview_activity_layout)
        
        viewModel = ViewModelProvider(this)[FilePreviewActivityViewModel::class.java]

        // BASE_REPORT and RECORD_VALUE are cast as non-null, so they must be stored before launch;
        // DATA_BLOCK and SUB_FORM_PROPERTIES may be absent and pass through as null.
        val baseReport = ZCBaseUtil.getUserObject("BASE_REPORT") as ZCReport
        // A missing RECORD_ID extra becomes "-1" rather than null.
        val recordId = intent.getStringExtra("RECORD_ID") ?: "-1"
        val dataBlock = ZCBaseUtil.getUserObject("DATA_BLOCK") as ZCDatablock?
        val subFormReportProperties: SubFormReportProperties? = ZCBaseUtil.getUserObject("SUB_FORM_PROPERTIES") as SubFormReportProperties?
        val recordValue = ZCBaseUtil.getUserObject("RECORD_VALUE") as ZCRecordValue

        // Built once for the view model, so a rotation keeps its pages and the one shown.
        if (viewModel.previewItems.value.isNullOrEmpty()) {
            viewModel.initModels(
                baseReport,
                recordId,
                dataBlock,
                subFormReportProperties,
                recordValue
            )
        }

        mToolbar = findViewById(R.id.activityToolBar)
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "", ContextCompat.getColor(this, R.color.file_preview_bg))
        backCancelImageView = mToolbar.findViewById<View>(R.id.backCancelActionIcon) as ZCCustomTextView
        actionBarTitleTextView = mToolbar.findViewById(R.id.actionBarTitle)
        // Wires the toolbar's back/cancel layout to onBackPressed, so it closes open sheets before
        // leaving.
        setListenerForToolbarButtons(mToolbar)

        val filePreviewInfoBottomSheetView = findViewById<LinearLayout>(R.id.zc_file_preview_info_parent_layout)
        filePreviewInfoBottomSheetView.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, filePreviewInfoBottomSheetView.background)
        bottomSheetBehavior = BottomSheetBehavior.from(filePreviewInfoBottomSheetView)
        // The info sheet starts hidden and opens only through toggleFileInfoBottomSheet or a
        // fragment's calls.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // True for every state other than HIDDEN and COLLAPSED, so DRAGGING, SETTLING,
                // HALF_EXPANDED and EXPANDED all count as showing; e.g. a drag toward HIDDEN still
                // counts until it settles.
                isBottomSheetShowing = newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_COLLAPSED
                // Triggers onPrepareOptionsMenu, which disables the bottom-bar info button while
                // the sheet is showing.
                invalidateOptionsMenu()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        filePreviewPager = findViewById(R.id.filePreviewPager)
        // Disable over scroll
        try {
            val childAt = filePreviewPager.getChildAt(0)
            (childAt as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        } catch (e: Exception) {
        }
        // The pager adapter observes previewItems itself, so later list changes refresh the pages
        // without extra calls here.
        filePreviewPageAdapter = FilePreviewAdapter(this, viewModel)
        filePreviewPager.adapter = filePreviewPageAdapter
        filePreviewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // The view model's current item and position are updated first, because the info
            // button, download click and menu logic all read them.
            override fun onPageSelected(position: Int) {
                viewModel.currentItem.value = viewModel.previewItems.value?.get(position)
                viewModel.currentItemPos = position
                val currentPreviewItem = viewModel.currentItem.value
                // init() runs before any of the item's display fields are read, the same order the
                // list adapter follows.
                currentPreviewItem?.init()
                // Only an item whose info was already filled once gets it refilled; otherwise the
                // sheet is hidden so the previous page's details are not left on screen.
                if(currentPreviewItem?.isFileInfoSet == true){
                    fillBottomSheetInfo()
                }else{
                    hideFileInfoBottomSheet()
                }
                actionBarTitleTextView.text = viewModel.previewItems.value?.get(position)?.displayFileName
                super.onPageSelected(position)
            }
        })
        // The restored position is applied after the callback is registered, so a move to it goes
        // through the same handler; smooth scrolling is off to jump straight there.
        filePreviewPager.setCurrentItem(viewModel.currentItemPos, false)

        filePreviewListBottomSheetView = findViewById(R.id.zc_file_preview_list_parent_layout)
        filePreviewListRecyclerView = findViewById(R.id.zc_file_preview_list_recyclerview)
        filePreviewListBottomSheetBehaviour = BottomSheetBehavior.from(filePreviewListBottomSheetView)
        // The list sheet also starts hidden and is opened from the bottom bar or the toolbar list
        // menu item.
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        filePreviewListBottomSheetBehaviour.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when(newState){
                    // While the list is fully expanded the toolbar icon becomes a close icon; any
                    // other state shows the back arrow, mirrored for right-to-left layouts.
                    BottomSheetBehavior.STATE_EXPANDED -> backCancelImageView.text = getString(R.string.icon_close)

                    else ->{
                        if(ZCBaseUtil.isRTL(backCancelImageView)){
                            backCancelImageView.text = getString(R.string.icon_backarrow_rtl)
                        }else{
                            backCancelImageView.text = getString(R.string.icon_backarrow)
                        }
                    }
                }
                invalidateOptionsMenu()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        })

        filePreviewBottomBar = findViewById(R.id.bottom_bar)
        filePreviewBottomBar.background = ZCBaseUtil.modifyBottomSheetBgDrawable(this, filePreviewBottomBar.background)

        fileInfoMenuItem = filePreviewBottomBar.findViewById(R.id.file_info_menuitem)
        fileDownloadMenuItem = filePreviewBottomBar.findViewById(R.id.file_download_menuitem)
        fileShareMenuItem = filePreviewBottomBar.findViewById(R.id.file_share_menuitem)
        fileListMenuItem = filePreviewBottomBar.findViewById(R.id.file_list_menuitem)

        // The info button starts hidden and disabled; onPrepareOptionsMenu later shows it once the
        // current item's info has been filled.
        fileInfoMenuItem.visibility = View.GONE
        fileInfoMenuItem.isEnabled = false
        fileInfoMenuItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The info is filled before toggling, so the sheet never opens with stale content
                // from another page.
                fillBottomSheetInfo()
                toggleFileInfoBottomSheet()
            }
        })

        fileDownloadMenuItem.visibility = View.GONE
        fileDownloadMenuItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Relies on onPageSelected having already set currentItem.
                FilePreviewFragment.downloadFile(this@FilePreviewActivity, viewModel.currentItem.value!!)
            }
        })
        fileShareMenuItem.visibility = View.GONE

        fileListMenuItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                togglePreviewListBottomSheet()
            }
        })

        // The list adapter gets the pager so that tapping a row can switch pages directly.
        filePreviewListAdapter = FilePreviewListAdapter(this, filePreviewPager, viewModel)
        filePreviewListRecyclerView.adapter = filePreviewListAdapter
        filePreviewListRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Reads the item at the pager's current position rather than currentItem, then marks it
     * isFileInfoSet so later page visits refill the sheet and the menu pass shows the info button.
     */
    override fun fillBottomSheetInfo(){
        val currentPreviewItem = viewModel.previewItems.value?.get(filePreviewPager.currentItem)!!
        currentPreviewItem.isFileInfoSet = true

        invalidateOptionsMenu()

        val filePreviewInfoFileNameTextView: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_file_name_text_view)
        filePreviewInfoFileNameTextView.text = currentPreviewItem.displayFileNameWithoutExt

        val filePreviewInfoImageDimensionLabel: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_image_dimension_label_text_view)
        val filePreviewInfoImageDimensionText: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_image_dimension_text_view)
        // Dimensions appear only for images, as width then height; e.g. 1920 and 1080 give "1920 x
        // 1080". Other types hide both the label and the value.
        if (currentPreviewItem.fileType == FilePreviewUtil.FileType.IMAGE) {
            filePreviewInfoImageDimensionLabel.visibility = View.VISIBLE
            filePreviewInfoImageDimensionText.visibility = View.VISIBLE
            filePreviewInfoImageDimensionText.text =
                currentPreviewItem.imageWidth.toString() + " x " + currentPreviewItem.imageHeight.toString()
        } else {
            filePreviewInfoImageDimensionLabel.visibility = View.GONE
            filePreviewInfoImageDimensionText.visibility = View.GONE
        }

        val filePreviewInfoFileTypeText: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_file_type_text_view)
        filePreviewInfoFileTypeText.text = currentPreviewItem.fileExtension

        val filePreviewInfoFileSizeLabelText: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_file_size_label_text_view)
        val filePreviewInfoFileSizeText: ZCCustomTextView =
            findViewById(R.id.zc_file_preview_info_file_size_text_view)
        // An empty size string hides both the size label and its value instead of showing a blank
        // row.
        if (currentPreviewItem.fileSize.isNotEmpty()) {
            filePreviewInfoFileSizeLabelText.visibility = View.VISIBLE
            filePreviewInfoFileSizeText.visibility = View.VISIBLE
            filePreviewInfoFileSizeText.text = currentPreviewItem.fileSize
        } else {
            filePreviewInfoFileSizeLabelText.visibility = View.GONE
            filePreviewInfoFileSizeText.visibility = View.GONE
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, wasOffline: Boolean) {
    }

    override fun onPrepareOptionsMenu(menu: Menu) : Boolean {
        // The bottom-bar button mirrors state instead of a real menu item: visible once the
        // current item's info is set, and enabled only while the info sheet is not showing, e.g.
        // set and expanded gives visible but disabled.
        fileInfoMenuItem.visibility = if(viewModel.currentItem.value?.isFileInfoSet == true) View.VISIBLE else View.GONE
        fileInfoMenuItem.isEnabled = !isBottomSheetShowing

        for (item in menu) {
            when (item.itemId) {

                R.id.zc_preview_menu_list -> {

                }
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Inflates the menu and gives the list, download and share items font-icon drawables;
     * returning true keeps the menu shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.zc_preview_activty_menu, menu)

        val stateListDrawable = StateListDrawable()
        val fontIconDrawable = FontIconDrawable(
            this,
            getString(R.string.icon_info),
            18,
            Color.WHITE
        )
        fontIconDrawable.alpha = 77
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            fontIconDrawable
        )
        stateListDrawable.addState(
            intArrayOf(),
            FontIconDrawable(
                this,
                getString(R.string.icon_info),
                18,
                Color.WHITE
            )
        )

        val listMenuItem = menu.findItem(R.id.zc_preview_menu_list)
        val downloadMenuItem = menu.findItem(R.id.zc_preview_menu_download)
        val shareMenuItem = menu.findItem(R.id.zc_preview_menu_share)

        listMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_calendar_list), 24, Color.WHITE)
        downloadMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_default_download), 20, Color.WHITE)
        shareMenuItem.icon = FontIconDrawable(this, getString(R.string.icon_share), 18, Color.WHITE)

        return true
    }

    /**
     * Only the list item is handled here, by toggling the list sheet; everything else falls
     * through to the base activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var toReturnValue = false
        if(item.itemId == R.id.zc_preview_menu_list){
            togglePreviewListBottomSheet()
            toReturnValue = true
        }else {
            toReturnValue = super.onOptionsItemSelected(item)
        }
        return toReturnValue
    }

    /**
     * A null toolbar leaves nothing wired.
     */
    private fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            val backCancelActionLayout =
                toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            backCancelActionLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
        }
    }

    private fun showFileInfoBottomSheet(){
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        invalidateOptionsMenu()
    }

    private fun showPreviewListBottomSheet(){
        filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        // Rebinds every row each time the list opens, so rows reflect any items initialised since
        // the last open.
        filePreviewListAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
    }

    /**
     * Acts only on a fully EXPANDED list sheet; other states, HALF_EXPANDED included, are left
     * alone and report false. The result tells onBackPressed whether Back was used up.
     */
    internal fun hidePreviewListBottomSheet() : Boolean{
        var toReturn = false
        if(filePreviewListBottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED){
            filePreviewListBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            toReturn = true
        }
        return toReturn
    }

    /**
     * Unlike the list version, any state other than HIDDEN, COLLAPSED included, is hidden and
     * reported as true. Also used by fragments through the interface.
     */
    override fun hideFileInfoBottomSheet() : Boolean{
        var toReturn = false
        if(bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN){
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            invalidateOptionsMenu()
            toReturn = true
        }
        return toReturn
    }

    /**
     * DRAGGING and SETTLING match neither branch, so a tap while the sheet is moving does nothing.
     */
    fun toggleFileInfoBottomSheet(){
        when(bottomSheetBehavior.state){
            BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> showFileInfoBottomSheet()
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> hideFileInfoBottomSheet()
        }
    }

    /**
     * Same state mapping as the info toggle; a tap during DRAGGING or SETTLING is ignored.
     */
    private fun togglePreviewListBottomSheet(){
        when(filePreviewListBottomSheetBehaviour.state){
            BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> showPreviewListBottomSheet()
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> hidePreviewListBottomSheet()
        }
    }

    /**
     * Back closes the list sheet first; only if that did nothing does it try the info sheet, and
     * only if both were already closed does the activity finish. E.g. with both sheets open, two
     * presses close them and a third leaves.
     */
    override fun onBackPressed() {
        if(!hidePreviewListBottomSheet() && !hideFileInfoBottomSheet()){
            super.onBackPressed()
        }
    }

    /**
     * Exposes the flag kept by the info sheet callback to the fragments.
     */
    override fun isBottomSheetShowing() : Boolean{
        return isBottomSheetShowing
    }

    /**
     * Builds one FilePreviewFragment per preview item; the page count follows the view model's
     * list and is 0 until it has a value.
     */
    class FilePreviewAdapter(private val activity: ZCBaseActivity, private val viewModel: FilePreviewActivityViewModel) :
        FragmentStateAdapter(activity) {

        private val fragmentMap: HashMap<Int, WeakReference<FilePreviewFragment>> = HashMap()

        init{
            // The observer is tied to the activity's lifecycle, so list updates refresh the pager
            // only while the activity is alive.
            viewModel.previewItems.observe(activity, object : Observer<List<FilePreviewActivityViewModel.ZCFilePreviewItem>> {
                override fun onChanged(t: List<FilePreviewActivityViewModel.ZCFilePreviewItem>) {
                    this@FilePreviewAdapter.notifyDataSetChanged()
                }
            })
        }

        override fun getItemCount(): Int {
            return viewModel.previewItems.value?.size ?: 0
        }

        override fun createFragment(position: Int): Fragment {
            val filePreviewFragment = FilePreviewFragment()
            val args = Bundle()
            // Only the page position is put in the fragment's arguments.
            args.putInt(FilePreviewFragment.ARG_POSITION, position)
            filePreviewFragment.arguments = args
            fragmentMap[position] = WeakReference(filePreviewFragment)
            return filePreviewFragment
        }
    }

    /**
     * Backs the file-list sheet: one row per preview item with a thumbnail or type icon, name and
     * extension; a tap jumps the pager to that item and closes the sheet.
     */
    class FilePreviewListAdapter(val activity: FilePreviewActivity, private val filePreviewPager: ViewPager2, private val viewModel: FilePreviewActivityViewModel) : RecyclerView.Adapter<PreviewListViewHolder>() {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewListViewHolder {
            val view = layoutInflater.inflate(R.layout.zc_file_preview_list_item, parent, false)
            return PreviewListViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Assumes previewItems already holds a list by the time the RecyclerView asks for a
            // count.
            return viewModel.previewItems.value?.size!!
        }

        override fun onBindViewHolder(holder: PreviewListViewHolder, position: Int) {
            viewModel.previewItems.value?.get(position)?.init()

            holder.fileNameTextView.text = viewModel.previewItems.value?.get(position)?.displayFileNameWithoutExt
            holder.fileTypeTextView.text = viewModel.previewItems.value?.get(position)?.fileExtension

            val currentPreviewItem = viewModel.previewItems.value?.get(position)
            if (currentPreviewItem != null) {
                // Rows are recycled, so the previous bitmap is cleared before the type-specific
                // branch decides what to show.
                holder.thumbnailImageView.setImageDrawable(null)
                when (currentPreviewItem.fileType) {
                    FilePreviewUtil.FileType.IMAGE -> {
                        holder.thumbnailIcon.visibility = View.GONE
                        holder.thumbnailImageView.visibility = View.VISIBLE
                        // Image thumbnails come only from the detail-view memory cache, keyed by
                        // the record value's display value; on a cache miss the image view stays
                        // empty.
                        val bitmapFromDetailViewMemCache =
                            ZCBaseUtil.getBitmapFromDetailViewMemCache(currentPreviewItem.recordValue.displayValue)
                        if (bitmapFromDetailViewMemCache != null) {
                            holder.thumbnailImageView.setImageBitmap(bitmapFromDetailViewMemCache)
                        }
                    }

                    FilePreviewUtil.FileType.AUDIO -> {
                        holder.thumbnailIcon.visibility = View.VISIBLE
                        holder.thumbnailImageView.visibility = View.GONE
                        holder.thumbnailIcon.text = activity.getString(R.string.icon_music)
                    }

                    // Video rows show the image view but set no bitmap, so they stay blank after
                    // the clear above.
                    FilePreviewUtil.FileType.VIDEO -> {
                        holder.thumbnailIcon.visibility = View.GONE
                        holder.thumbnailImageView.visibility = View.VISIBLE
                    }

                    FilePreviewUtil.FileType.PDF -> {
                        holder.thumbnailIcon.visibility = View.VISIBLE
                        holder.thumbnailImageView.visibility = View.GONE
                        holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                    }

                    FilePreviewUtil.FileType.XLS -> {
                        holder.thumbnailIcon.visibility = View.VISIBLE
                        holder.thumbnailImageView.visibility = View.GONE
                        holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                    }

                    FilePreviewUtil.FileType.TEXT -> {
                        holder.thumbnailIcon.visibility = View.VISIBLE
                        holder.thumbnailImageView.visibility = View.GONE
                        holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                    }

                    FilePreviewUtil.FileType.UNKNOWN -> {
                        holder.thumbnailIcon.visibility = View.VISIBLE
                        holder.thumbnailImageView.visibility = View.GONE
                        holder.thumbnailIcon.text = activity.getString(R.string.icon_file)
                    }

                    else -> {
                    }
                }
            }

            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // Position is captured at bind time; the pager jumps without animation and the
                    // list sheet closes, which also restores the toolbar's back icon through the
                    // sheet callback.
                    filePreviewPager.setCurrentItem(position, false)
                    activity.hidePreviewListBottomSheet()
                }
            })
        }
    }

    /**
     * Looks up the row's thumbnail image, type icon and two text views once, so binding only sets
     * their content.
     */
    class PreviewListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        val thumbnailImageView: ImageView = view.findViewById(R.id.thumbnail_image)
        val thumbnailIcon: TextView = view.findViewById(R.id.thumbnail_icon)
        val fileNameTextView: ZCCustomTextView = view.findViewById(R.id.file_name_text_view)
        val fileTypeTextView: ZCCustomTextView = view.findViewById(R.id.file_type_text_view)

    }
}
