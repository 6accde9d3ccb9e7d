/*
 * Holds a draggable marker's id and position. The Point passed in is stored without copying, so x
 * and y read and write it directly, while tempX and tempY use a separate point that starts at (0,
 * 0).
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point

class ColorBall(context: Context, resourceId: Int, point: Point, id: Int) {
    private var point: Point
    private var tmpPoint: Point

    val iD: Int


    var x: Int
        get() = point.x
        set(x) {
            point.x = x
        }


    var y: Int
        get() = point.y
        set(y) {
            point.y = y
        }

    /**
     * The size scales with ImageAnnotateActivity.scale, so a scale of 1.5 gives 30.
     */
    val widthOfBall: Int
        get() = (20 * ImageAnnotateActivity.scale).toInt()



    init {
        BitmapFactory.decodeResource(context.resources, resourceId)

        this.point = point
        tmpPoint = Point(0, 0)

        iD = id
    }

    var tempX: Int
        get() = tmpPoint.x
        set(x) {
            tmpPoint.x = x
        }

    var tempY: Int
        get() = tmpPoint.y
        set(y) {
            tmpPoint.y = y
        }
}
