/*
 * Lets the user mark up a photo and hands the result back to the caller. onCreate picks the photo,
 * builds an AnnotateView around it and wires the pen, rectangle and clear tools to it.
 * onDoneClicked asks that view whether anything was drawn and, if so, gets a copy of the photo
 * with the marks drawn in, writes it to disk and returns it. AnnotateView keeps strokes and
 * rectangles in photo coordinates, converts touches with a pair of matrices rebuilt on every size
 * change, and keeps one rectangle open for handle dragging until it is committed.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws annotations on an image field's photo: free-hand strokes, or rectangles whose corners are
 * dragged with ColorBall handles. The photo is the user object BITMAPIMAGE (the file FILE_PATH when
 * it is missing); with ISANNOTATE the photo as annotated before (ANNOTATED_IMAGE) is shown, and it
 * can be drawn on only with IS_UPDATE_ENABLED. Done saves the annotated photo as a JPEG file and
 * returns RESULT_OK with the extra FILE_PATH (that file) and the user object ANNOTATED_IMAGE (its
 * bitmap); nothing drawn, or cancel, returns RESULT_CANCELED.
 */
class ImageAnnotateActivity : ZCBaseActivity() {

    /**
     * Stays null when no photo could be loaded, and then Done returns RESULT_CANCELED.
     */
    private var annotateView: AnnotateView? = null
    private var isEditable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        val application = ZOHOCreator.currentApplication
        ZCBaseUtil.setTheme(application?.themeColor ?: 1, this)
        setContentView(R.layout.activity_image_annotate)
        // Set before the AnnotateView exists, because its line width and the handles are sized
        // from this shared static value.
        scale = resources.displayMetrics.density

        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, intent.getStringExtra("ZCFIELD_DISPLAY_NAME"))
        val cancelLayout = toolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        if (!intent.getBooleanExtra("IS_CANCEL_REQUIRED", false)) {
            cancelLayout.visibility = View.INVISIBLE
        }
        cancelLayout.setOnClickListener { onBackPressed() }
        (toolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout).setOnClickListener { onDoneClicked() }

        val isAnnotate = intent.getBooleanExtra("ISANNOTATE", false)
        // For example, ISANNOTATE false gives an editable view; ISANNOTATE true without
        // IS_UPDATE_ENABLED gives a read-only view with no tools, and Done then cancels.
        isEditable = !isAnnotate || intent.getBooleanExtra("IS_UPDATE_ENABLED", false)
        // Fallback chain: the earlier annotation (only when ISANNOTATE is set), then the in-memory
        // photo, then the decoded file; the first non-null one wins.
        var bitmap = (if (isAnnotate) ZCBaseUtil.getUserObject("ANNOTATED_IMAGE") else null) as Bitmap?
        if (bitmap == null) {
            bitmap = ZCBaseUtil.getUserObject("BITMAPIMAGE") as Bitmap?
        }
        if (bitmap == null) {
            bitmap = ZCFormUtil.decodeBitmapFromFile(intent.getStringExtra("FILE_PATH"), 900, 900)
        }
        if (bitmap == null) {
            ZCBaseUtil.showAlertDialog(this, getString(R.string.form_mediafield_error_message), "")
            return
        }
        val view = AnnotateView(this, bitmap, isEditable)
        (findViewById<View>(R.id.annotateContainer) as FrameLayout).addView(view)
        annotateView = view

        val penView = findViewById<View>(R.id.annotatePenTextView) as ZCCustomTextView
        val rectangleView = findViewById<View>(R.id.annotateRectangleTextView) as ZCCustomTextView
        val themeColor = ZCBaseUtil.getThemeColor(this)
        // The view starts in pen mode, so the pen label starts highlighted.
        penView.setTextColor(themeColor)
        penView.setOnClickListener {
            view.setRectangleMode(false)
            penView.setTextColor(themeColor)
            rectangleView.setTextColor(Color.WHITE)
        }
        rectangleView.setOnClickListener {
            view.setRectangleMode(true)
            rectangleView.setTextColor(themeColor)
            penView.setTextColor(Color.WHITE)
        }
        findViewById<View>(R.id.annotateClearTextView).setOnClickListener { view.clear() }
        if (!isEditable) {
            findViewById<View>(R.id.annotateToolsLayout).visibility = View.GONE
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOffline: Boolean, wasOffline: Boolean) {
    }

    override fun onBackPressed() {
        // Set before super, which finishes the activity, so the caller sees a cancel.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun onDoneClicked() {
        val view = annotateView
        // hasAnnotations also counts an open rectangle, which getAnnotatedBitmap commits before
        // drawing.
        if (view == null || !isEditable || !view.hasAnnotations()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val annotatedBitmap = view.getAnnotatedBitmap()
        val folder = File(filesDir, "zc_media_files_cache/form/image")
        folder.mkdirs()
        // Milliseconds in the name keep files from quick repeated saves distinct; Locale.US keeps
        // the digits ASCII on any device locale.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        val imageFile = File(folder, "IMG_" + timeStamp + "_annotated.jpg")
        // use closes the stream even if compress throws.
        FileOutputStream(imageFile).use { annotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ZCBaseUtil.setUserObject("ANNOTATED_IMAGE", annotatedBitmap)
        val data = Intent()
        data.putExtra("FILE_PATH", imageFile.absolutePath)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The photo fitted in the view, with the annotations kept in the photo's own coordinates.
     */
    private class AnnotateView(context: Context, private val bitmap: Bitmap, private val isEditable: Boolean) : View(context) {

        /**
         * Strokes and committed rectangles are stored in photo pixels, so the same data draws on
         * screen through imageMatrix and on the saved copy directly.
         */
        private val strokes = ArrayList<Path>()
        private val rectangles = ArrayList<RectF>()
        /**
         * Non-null only between a pen ACTION_DOWN and its ACTION_UP or ACTION_CANCEL.
         */
        private var currentPath: Path? = null
        private var isRectangleMode = false
        // The four corners of the rectangle being drawn, as ColorBall handles (photo coordinates)
        private val balls = ArrayList<ColorBall>()
        private var draggedBall: ColorBall? = null
        private var rectangleStart: Point? = null

        /**
         * Maps photo pixels to view pixels; inverseMatrix maps touches back.
         */
        private val imageMatrix = Matrix()
        private val inverseMatrix = Matrix()
        /**
         * Shared by screen and export drawing; drawAnnotations resets its width each time.
         */
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val ballPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            linePaint.color = Color.RED
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeJoin = Paint.Join.ROUND
            linePaint.strokeCap = Paint.Cap.ROUND
            ballPaint.color = Color.WHITE
            ballPaint.style = Paint.Style.FILL
        }

        fun setRectangleMode(rectangleMode: Boolean) {
            commitRectangle()
            isRectangleMode = rectangleMode
            invalidate()
        }

        fun clear() {
            strokes.clear()
            rectangles.clear()
            balls.clear()
            invalidate()
        }

        fun hasAnnotations(): Boolean {
            // A pen tap with no movement already adds a path, so it counts as an annotation.
            return strokes.isNotEmpty() || rectangles.isNotEmpty() || balls.isNotEmpty()
        }

        fun getAnnotatedBitmap(): Bitmap {
            commitRectangle()
            // Drawing happens on a mutable copy, so the source bitmap stays unmarked.
            val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(result)
            drawAnnotations(canvas, strokeWidthInPhoto())
            return result
        }

        private fun strokeWidthInPhoto(): Float {
            // 3 * scale is 3dp in view pixels, and mapRadius turns it into photo pixels. Example:
            // a 1800-pixel-wide photo fitted into 900 view pixels gives an inverse factor of 2, so
            // at density 2 the width is 12 photo pixels, which shows as 6 view pixels on screen,
            // and the saved file gets the same proportion.
            return 3 * scale * inverseMatrix.mapRadius(1f)
        }

        private fun drawAnnotations(canvas: Canvas, strokeWidth: Float) {
            linePaint.strokeWidth = strokeWidth
            for (path in strokes) {
                canvas.drawPath(path, linePaint)
            }
            for (rectangle in rectangles) {
                canvas.drawRect(rectangle, linePaint)
            }
            // The open rectangle is drawn too, so the export matches what is on screen.
            if (balls.size == 4) {
                canvas.drawRect(rectangleOfBalls(), linePaint)
            }
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // CENTER keeps the aspect ratio and centres the photo. For example, a 1000x500 photo
            // in a 500x500 view scales by 0.5 and sits 125 pixels down.
            imageMatrix.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
            imageMatrix.invert(inverseMatrix)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawBitmap(bitmap, imageMatrix, null)
            canvas.save()
            // Annotations are drawn in photo coordinates under imageMatrix; handles are drawn
            // after restore in view pixels, so their size does not change with the photo's scale.
            canvas.concat(imageMatrix)
            drawAnnotations(canvas, strokeWidthInPhoto())
            canvas.restore()
            for (ball in balls) {
                val point = floatArrayOf(ball.x.toFloat(), ball.y.toFloat())
                imageMatrix.mapPoints(point)
                canvas.drawCircle(point[0], point[1], ball.widthOfBall / 2f, ballPaint)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (!isEditable) {
                // Returning false lets the touch pass on in read-only mode.
                return false
            }
            val point = floatArrayOf(event.x, event.y)
            inverseMatrix.mapPoints(point)
            // Clamping keeps marks on the photo even when the finger is in the letterbox area.
            val x = point[0].coerceIn(0f, bitmap.width.toFloat())
            val y = point[1].coerceIn(0f, bitmap.height.toFloat())
            if (isRectangleMode) {
                // Raw view coordinates are passed for hit-testing the handles, which are sized in
                // view pixels; the photo coordinates become ints because handle positions are
                // ints.
                onRectangleTouch(event, event.x, event.y, x.toInt(), y.toInt())
            } else {
                onPenTouch(event, x, y)
            }
            invalidate()
            // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP
            // events.
            return true
        }

        private fun onPenTouch(event: MotionEvent, x: Float, y: Float) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val path = Path()
                    path.moveTo(x, y)
                    strokes.add(path)
                    currentPath = path
                }
                MotionEvent.ACTION_MOVE -> currentPath?.lineTo(x, y)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> currentPath = null
            }
        }

        /**
         * A touch on a handle drags that corner (the opposite one stays); elsewhere it starts a new
         * rectangle, and the one before is kept as drawn.
         */
        private fun onRectangleTouch(event: MotionEvent, viewX: Float, viewY: Float, x: Int, y: Int) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    draggedBall = findBall(viewX, viewY)
                    draggedBall?.let {
                        // The finger-to-corner offset, so the corner does not jump under the
                        // finger; ACTION_MOVE subtracts it again.
                        it.tempX = x - it.x
                        it.tempY = y - it.y
                    }
                    if (draggedBall == null) {
                        commitRectangle()
                        rectangleStart = Point(x, y)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val ball = draggedBall
                    if (ball != null) {
                        moveCorner(ball, x - ball.tempX, y - ball.tempY)
                    } else {
                        // The start and the current point can be in any order; rectangleOfBalls
                        // sorts them.
                        rectangleStart?.let { setBalls(it.x, it.y, x, y) }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The handles stay, so the rectangle can still be resized until the next touch
                    // off a handle, a mode switch or a save.
                    draggedBall = null
                    rectangleStart = null
                }
            }
        }

        private fun findBall(viewX: Float, viewY: Float): ColorBall? {
            for (ball in balls) {
                val point = floatArrayOf(ball.x.toFloat(), ball.y.toFloat())
                imageMatrix.mapPoints(point)
                val dx = viewX - point[0]
                val dy = viewY - point[1]
                // The touch area is twice the drawn handle
                if (dx * dx + dy * dy <= ball.widthOfBall * ball.widthOfBall) {
                    return ball
                }
            }
            return null
        }

        /**
         * Handles 0 and 2, and 1 and 3, are opposite corners.
         */
        private fun setBalls(left: Int, top: Int, right: Int, bottom: Int) {
            if (balls.isEmpty()) {
                // The four handles are created on first use and then reused.
                for (id in 0..3) {
                    balls.add(ColorBall(context, R.drawable.annotate_handle, Point(), id))
                }
            }
            balls[0].x = left
            balls[0].y = top
            balls[1].x = right
            balls[1].y = top
            balls[2].x = right
            balls[2].y = bottom
            balls[3].x = left
            balls[3].y = bottom
        }

        private fun moveCorner(ball: ColorBall, x: Int, y: Int) {
            // Example: handles 0 (10,10), 1 (50,10), 2 (50,40), 3 (10,40); dragging handle 1 to
            // (60,5) takes opposite handle 3 at (10,40), and setBalls(10,40,60,5) puts the dragged
            // point at balls[2] (60,5).
            val opposite = balls[(ball.iD + 2) % 4]
            setBalls(opposite.x, opposite.y, x, y)
            // The dragged corner keeps its handle id after the corners are laid out again
            draggedBall = balls[2]
            draggedBall!!.tempX = ball.tempX
            draggedBall!!.tempY = ball.tempY
        }

        private fun rectangleOfBalls(): RectF {
            val rectangle = RectF(balls[0].x.toFloat(), balls[0].y.toFloat(), balls[2].x.toFloat(), balls[2].y.toFloat())
            // sort makes left <= right and top <= bottom, for example RectF(10,40,60,5) becomes
            // (10,5,60,40).
            rectangle.sort()
            return rectangle
        }

        private fun commitRectangle() {
            // Commits only a fully laid-out rectangle; clearing the handles ends its editing.
            if (balls.size == 4) {
                rectangles.add(rectangleOfBalls())
                balls.clear()
            }
        }
    }

    companion object {
        /**
         * The screen density; the annotation handles (ColorBall) are sized by it.
         */
        var scale: Float = 1f
            private set
    }
}
