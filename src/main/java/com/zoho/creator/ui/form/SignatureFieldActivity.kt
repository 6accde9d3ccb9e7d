/*
 * Lets the user draw a signature for one record field and writes the result back into the shared
 * ZCRecordValue that a caller put in the user-object store. onCreate builds a drawing strip one
 * third as tall as it is wide. One frame stacks a "sign here" label and an image of any saved
 * signature, and a separate container holds the transparent drawing view. The inner signature view
 * turns touches into a Path owned by the activity, and clearing, rotation scaling and saving all
 * act on that same path. The toolbar's done action checks which overlay is visible to decide
 * whether to store a new bitmap, store null or keep the saved value, then finishes with a result
 * code.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.provider.Settings
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

import java.util.ArrayList

class SignatureFieldActivity : ZCBaseActivity() {

    /**
     * Shows the signature bitmap already saved on the record; other code can read it, but only
     * this class assigns it.
     */
    var imageView: ImageView? = null
        private set
    private var mSignature: signature? = null
    private var tview: ZCCustomTextView? = null
    private var textView: ZCCustomTextView? = null
    private var clearSign: RelativeLayout? = null
    private var zcRecValue: ZCRecordValue? = null
    /**
     * Stroke geometry for the drawing, created in the signature view's init block, so it stays
     * null until mSignature is constructed; onDraw, clear and onConfigurationChanged all share it.
     */
    private var path: Path? = null
    /**
     * Bitmap returned as the field value; getBitmap allocates it and save then paints into that
     * same object.
     */
    private var mBitmap: Bitmap? = null
    private var relativeLayoutSignature: RelativeLayout? = null
    private var parentLayout: RelativeLayout? = null
    /**
     * Copies of move and up events made with MotionEvent.obtain; the next ACTION_DOWN recycles and
     * removes them.
     */
    private val eventList = ArrayList<MotionEvent>()
    /**
     * True while the record's saved signature is on screen; clearing sets it to false, and tapping
     * the image warns only while it is true.
     */
    private var isSignatureEdit = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f)
        val application = ZOHOCreator.currentApplication
        // When the helper restarts the app from its splash screen it returns true, and onCreate
        // stops here before any view or the current application is touched.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.setTheme(application!!.themeColor, this)
        setContentView(R.layout.activity_signature_field)
        val toolBar = findViewById(R.id.toolBar) as Toolbar
        toolBar.setTitle("")
        setSupportActionBar(toolBar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 3, "")
        setListenerForToolbarButtons(toolBar)
        // The record value being edited arrives through the shared user-object store under this
        // key, and the result is written back into this same object.
        val `object` = ZCBaseUtil.getUserObject("SIGNATURERECVALUE")

        zcRecValue = `object` as ZCRecordValue
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        LayoutInflater.from(this)
        val actionBarTitle = findViewById(R.id.actionBarTitle) as TextView
        actionBarTitle.text = zcRecValue!!.field.displayName
        parentLayout = findViewById(R.id.parentlayout_signtaure) as RelativeLayout
        val metrics = DisplayMetrics()
        val display = windowManager
        display.defaultDisplay.getMetrics(metrics)
        val resource = resources
        val scale = resource.displayMetrics.density
        // The drawing area is the screen width minus a 36 dp margin, and a third of that tall; for
        // example, 1080 px wide at density 3 gives 1080 - 108 = 972 by 324 px.
        val scaledWidth = metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, resource.displayMetrics).toInt()
        val scaledHeight: Int = scaledWidth/3
        val relativeLayout = findViewById(R.id.containerSigLayout) as RelativeLayout
        val frameLayout = findViewById(R.id.framelayout) as FrameLayout
        relativeLayoutSignature = RelativeLayout(this)
        textView = ZCCustomTextView(this, null)
        textView!!.background=null
        textView!!.text = resource.getString(R.string.form_label_signhere)
        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.sign_here_size))
        textView!!.setTextColor(Color.parseColor("#565656"))
        textView!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView!!.setTextStyle(ZCCustomTextStyle.NORMAL)
        imageView = ImageView(this)
        imageView!!.background=null
        imageView!!.visibility = View.GONE
        // The label and the saved-signature image get one size and sit stacked in the same
        // FrameLayout, so visibility alone decides which one shows.
        val layoutParamsSign = FrameLayout.LayoutParams(scaledWidth, scaledHeight)
        frameLayout.addView(textView, layoutParamsSign)
        frameLayout.addView(imageView, layoutParamsSign)
        relativeLayoutSignature!!.setBackgroundColor(Color.TRANSPARENT)
        clearSign = findViewById(R.id.layForclearSignature) as RelativeLayout
        tview = findViewById(R.id.clearSignature) as ZCCustomTextView
        mSignature = signature(this, null)
        mSignature!!.setBackgroundColor(Color.TRANSPARENT)
        // The 4 dp stroke width is converted to pixels using the screen density.
        mSignature!!.setStrokeWidth(4 * scale)
        // Until something is drawn, the clear action's text uses the same color with alpha 0x80.
        tview!!.setTextColor(Color.parseColor("#80565656"))
        // A tooltip banner appears only when the caller passes Tooltip_Type 1, and it shows the
        // Tooltip_Message extra.
        val toolTipType = intent.getIntExtra("Tooltip_Type", 0)
        if (toolTipType == 1) {
            val toolTipView = findViewById(R.id.ToolTipView) as LinearLayout
            toolTipView.visibility = View.VISIBLE
            toolTipView.setBackgroundColor(Color.parseColor("#707070"))
            val toolTipTextView = findViewById(R.id.ToolTipTextView) as ZCCustomTextView
            //Setting the padding of the ToolTipTextView
            toolTipTextView.setPadding((10 * scale).toInt(), (5 * scale).toInt(), (5 * scale).toInt(), (5 * scale).toInt())
            toolTipTextView.setText(intent.getStringExtra("Tooltip_Message"))
            toolTipTextView.setTextColor(Color.parseColor("#FFFFFF"))
        }
        if (zcRecValue != null) {
            // An existing signature bitmap switches the screen to edit mode: the image is shown,
            // the label is hidden and the clear action is enabled at full color.
            if (zcRecValue!!.fileValue != null) {
                imageView!!.visibility = View.VISIBLE
                imageView!!.setImageBitmap(zcRecValue!!.fileValue as Bitmap?)
                isSignatureEdit = true
                textView!!.visibility = View.GONE
                clearSign!!.visibility = View.VISIBLE
                clearSign!!.isEnabled = true
                tview!!.setTextColor(Color.parseColor("#565656"))
            }
        }
        // Clearing returns to the empty state: the saved image is dropped, the label returns, the
        // path is reset, and the clear action is hidden and dimmed again.
        clearSign!!.setOnClickListener(View.OnClickListener {
            isSignatureEdit = false
            imageView!!.setImageBitmap(null)
            imageView!!.visibility = View.GONE
            textView!!.visibility = View.VISIBLE
            mSignature!!.clear()
            tview!!.setTextColor(Color.parseColor("#80565656"))
            clearSign!!.visibility = View.GONE
            clearSign!!.isEnabled = false
        })

        // While the saved image is shown, tapping it opens a message saying the board must be
        // cleared before signing again; the neutral button only dismisses it.
        imageView!!.setOnClickListener(View.OnClickListener {
            if (isSignatureEdit) {
                val alertdialog = ZCBaseUtil.showAlertDialog(this, getResources().getString(R.string.form_signaturefield_message_clearboardtosignagain),"")
                val positiveButton = alertdialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                positiveButton.setOnClickListener {
                    alertdialog.dismiss()
                }
            }
        }
        )
        mSignature!!.setOnClickListener(View.OnClickListener {  })
        val paramsSign = RelativeLayout.LayoutParams(scaledWidth, scaledHeight)
        // The container gets the same pixel size as the label and image, so strokes line up with
        // the area the saved bitmap covered.
        relativeLayout.addView(relativeLayoutSignature, paramsSign)


        // The drawing view is added only after the container's first layout pass and fills it; the
        // listener removes itself first so the view is added just once.
        relativeLayoutSignature!!.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        relativeLayoutSignature!!
                                .viewTreeObserver
                                .removeGlobalOnLayoutListener(this)
                        relativeLayoutSignature!!.measuredWidth
                        relativeLayoutSignature!!.measuredHeight
                        val params = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        relativeLayoutSignature!!.addView(mSignature, params)
                    }
                })
    }

    /**
     * Resizes the container, image and label to the box computed from the new screen width, then
     * scales the existing path so the drawing keeps its place inside the resized box.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val metrics = DisplayMetrics()
        val display = windowManager
        display.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        // Finds the frame as child 2 of the parent layout, then the label at index 0 and the image
        // at index 1, the order in which onCreate added them.
        val myframeLayout = parentLayout!!.getChildAt(2) as FrameLayout
        val myimageView = myframeLayout.getChildAt(1) as ImageView
        val myTextView = myframeLayout.getChildAt(0) as TextView
        val resource = this.resources
        val scaledWidth = width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, resource.displayMetrics).toInt()
        val scaledHeight = scaledWidth / 3
        relativeLayoutSignature!!.layoutParams.width = scaledWidth
        relativeLayoutSignature!!.layoutParams.height = scaledHeight
        relativeLayoutSignature!!.requestLayout()
        myimageView.layoutParams.width = scaledWidth
        myimageView.layoutParams.height = scaledHeight
        myimageView.requestLayout()
        myTextView.layoutParams.width = scaledWidth
        myTextView.layoutParams.height = scaledHeight
        myTextView.requestLayout()

        // newHeight uses the other screen dimension minus 36 dp, which is the box width the
        // previous orientation had; newWidth is its third, so the ratios below map the old box
        // onto the new one.
        val newHeight = (height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, resource.displayMetrics).toInt())
        val newWidth = newHeight / 3
        // Example at density 3 turning to portrait at 1080x1920: scaledWidth 972 and newHeight
        // 1812 give sx = 324/604 ≈ 0.536 for both axes, shrinking the strokes.
        if (resource.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val matrix = Matrix()
            val mbounce = RectF()
            path!!.computeBounds(mbounce, true)
            val sx = scaledWidth.toFloat() / newHeight.toFloat()
            val sy = scaledHeight.toFloat() / newWidth.toFloat()
            matrix.setScale(sx, sy, 0f, 0f)
            path!!.transform(matrix)
            mSignature!!.invalidate()
        } else if (resource.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val matrix = Matrix()
            val mbounce = RectF()
            path!!.computeBounds(mbounce, true)
            val sx = scaledHeight.toFloat() / newWidth.toFloat()
            val sy = scaledWidth.toFloat() / newHeight.toFloat()
            matrix.setScale(sx, sy, 0f, 0f)
            path!!.transform(matrix)
            mSignature!!.invalidate()
        }
    }

    protected override fun onResume() {
        super.onResume()
    }

    /**
     * Returns true without adding items, so the toolbar shows only its custom done and back
     * layouts.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onToggleOfflineAndOnlineMode(isForceUpdate: Boolean, isRefreshCurrentView: Boolean) {
    }

    private fun setListenerForToolbarButtons(toolBar: Toolbar?) {
        if(toolBar!=null) {
            val doneActionLayout = toolBar.findViewById(R.id.doneActionLayout) as RelativeLayout
            val doneActionBackCancelLayout = toolBar.findViewById(R.id.backCancelActionLayout) as RelativeLayout
            val backCancelActionTextView = doneActionBackCancelLayout.findViewById(R.id.backCancelActionTextView) as ZCCustomTextView
            doneActionLayout.setOnClickListener {
                // Both overlays hidden means the user drew new strokes, since any touch hides the
                // label and the image shows only a saved signature.
                if (textView!!.visibility == View.GONE) {
                    if (imageView!!.visibility == View.GONE) {
                        // Order matters: getBitmap allocates a blank ARGB bitmap and stores it in
                        // both fileValue and mBitmap, then save finds mBitmap set and draws the
                        // container into it, so the field value receives the strokes.
                        zcRecValue!!.fileValue = mSignature!!.getBitmap()
                        mSignature!!.save(relativeLayoutSignature)
                        setResult(Activity.RESULT_OK)
                        finish()
                        return@setOnClickListener
                    }
                }
                // A visible label means nothing is drawn or the board was cleared, so the field
                // value becomes null.
                if(textView!!.visibility==View.VISIBLE){
                    zcRecValue!!.fileValue = null
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else if (imageView!!.visibility == View.VISIBLE) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            // Back or cancel returns RESULT_CANCELED without touching fileValue.
            doneActionBackCancelLayout.setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * Transparent drawing view that paints the activity's path with a black, anti-aliased,
     * round-joined stroke and records touches into it.
     */
    inner class signature(context: Context, attrs: AttributeSet?) : View(context, attrs) {
        /**
         * Optimizes painting by invalidating the smallest possible area.
         */
        private val paint : Paint
        /**
         * Recomputed on each move or up event, then padded and passed to invalidate.
         */
        private val dirtyRect: RectF
        /**
         * Previous touch point, used as one corner of the next dirty rectangle.
         */
        private var lastTouchX: Float = 0f
        private var lastTouchY: Float = 0f

        init {

            paint = Paint()
            path = Path()
            paint.setAntiAlias(true)
            paint.setColor(Color.BLACK)
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeJoin(Paint.Join.ROUND)

            dirtyRect = RectF()
        }

        fun setStrokeWidth(width: Float) {
            paint.strokeWidth = width
        }

        /**
         * Sized to the drawing view's current width and height, so layout must already have run;
         * the canvas made here draws nothing, and save supplies the pixels.
         */
        fun getBitmap(): Bitmap {
            mBitmap = Bitmap.createBitmap(mSignature!!.getWidth(), mSignature!!.getHeight(), Bitmap.Config.ARGB_8888)
            Canvas(mBitmap!!)
            return mBitmap as Bitmap
        }

        /**
         * Draws the given view and its children into mBitmap, creating an RGB_565 bitmap only if
         * getBitmap has not run; drawing errors are logged, not thrown.
         */
        fun save(v: View?) {
            Log.v("log_tag", "Width: " + v!!.width)
            Log.v("log_tag", "Height: " + v.height)
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(mSignature!!.getWidth(),
                        mSignature!!.getHeight(),
                        Bitmap.Config.RGB_565)
            }
            val canvas = Canvas(mBitmap!!)
            try {
                v.draw(canvas)
            } catch (e: Exception) {
                Log.v("log_tag", e.toString())
            }
        }

        /**
         * Empties the shared path and redraws, leaving a blank surface.
         */
        fun clear() {
            path!!.reset()
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val eventX = event.getX()
            val eventY = event.getY()


            // A down event starts a new subpath at the touch point and puts the screen in drawn
            // state, so the done action will save a bitmap.
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN ->   {
                    tview!!.setTextColor(Color.parseColor("#565656"))
                    clearSign!!.visibility=(View.VISIBLE)
                    clearSign!!.isEnabled =(true)
                    textView!!.visibility =(View.GONE)
                    for (e in eventList) e.recycle()
                    eventList.clear()
                    path!!.moveTo(eventX, eventY)
                    lastTouchX = eventX
                    lastTouchY = eventY
                    return true
                }
                // Move and up events are handled the same way, each extending the current subpath
                // to the event's position.
                MotionEvent.ACTION_MOVE,

                MotionEvent.ACTION_UP ->  {
                    tview!!.setTextColor(Color.parseColor("#565656"))
                    clearSign!!.visibility=(View.VISIBLE)
                    clearSign!!.isEnabled =(true)
                    textView!!.visibility =(View.GONE)
                    resetDirtyRect(eventX, eventY)
                    // Start tracking the dirty region.
                    val historySize = event.historySize
                    // Batched points from between events are added in order before the current
                    // point, so fast strokes keep their shape.
                    for (i in 0..historySize - 1) {
                        val historicalX = event.getHistoricalX(i)
                        val historicalY = event.getHistoricalY(i)
                        expandDirtyRect(historicalX, historicalY)
                        path!!.lineTo(historicalX, historicalY)
                    }

                    path!!.lineTo(eventX, eventY)

                    // The changed area is padded by 5 px on each side so stroke edges outside the
                    // exact point bounds are repainted.
                    invalidate((dirtyRect.left - 5).toInt(),
                            (dirtyRect.top - 5).toInt(),
                            (dirtyRect.right + 5).toInt(),
                            (dirtyRect.bottom + 5).toInt())
                    lastTouchX = eventX
                    lastTouchY = eventY
                    eventList.add(MotionEvent.obtain(event))
                    return true
                }
                else -> {
                    debug("Ignored touch event: " + event)
                    return false
                }
            }
        }

        /**
         * Grows the rectangle to include the point; checking one side per axis is enough because
         * left never exceeds right and top never exceeds bottom.
         */
        private fun expandDirtyRect(historicalX: Float, historicalY: Float) {
            if (historicalX < dirtyRect.left) {
                dirtyRect.left = historicalX
            } else if (historicalX > dirtyRect.right) {
                dirtyRect.right = historicalX
            }

            if (historicalY < dirtyRect.top) {
                dirtyRect.top = historicalY
            } else if (historicalY > dirtyRect.bottom) {
                dirtyRect.bottom = historicalY
            }
        }

        /**
         * Starts the rectangle as the box spanning the previous and current touch points; for
         * example, last (10,40) and now (30,20) give left 10, right 30, top 20 and bottom 40.
         */
        private fun resetDirtyRect(eventX: Float, eventY: Float) {

            // The lastTouchX and lastTouchY were set when the ACTION_DOWN
            // motion event occurred.
            dirtyRect.left = Math.min(lastTouchX, eventX)
            dirtyRect.right = Math.max(lastTouchX, eventX)
            dirtyRect.top = Math.min(lastTouchY, eventY)
            dirtyRect.bottom = Math.max(lastTouchY, eventY)
        }

        private fun debug(string: String) {
        }
    }
}
