/*
 * A RecyclerView that accepts only AbstractBaseAdapter adapters and forwards draw, scroll, adapter
 * and layout-manager changes to a layout manager implementing CustomLayoutManagerCallback.
 * Creation attaches an ItemTouchHelper with CustomItemTouchHelperCallback and installs
 * CustomItemAnimator. Touches pass through two optional interceptors before default handling. A
 * down event closes any open swipe menu unless it lands on the swiped row. Height can be capped by
 * maxHeight, and queued finished-animation listeners are drained once no animation runs.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView:RecyclerView {

        /**
         * Assigned in setLayoutManager; null when the layout manager does not implement the
         * interface.
         */
        var layoutManagerCallback: CustomLayoutManagerCallback?=null;
        /**
         * When it returns true, onTouchEvent returns false without calling super.
         */
        var mTouchEventInterceptor:OnTouchListener?=null;
        /**
         * Consulted first in dispatchTouchEvent; CustomLinearLayoutManager installs one to claim
         * touches on its pinned header.
         */
        internal var onDispatchTouchEventInterceptor:OnTouchListener?=null;
        /**
         * Each listener is called at most once, because it is removed as it is dispatched.
         */
        private val mFinishedAnimationListenerList = ArrayList <ItemAnimator.ItemAnimatorFinishedListener> ();
        /**
         * -1 means no cap; any other value is used as a pixel size in onMeasure.
         */
        var maxHeight=-1

    /**
     * Runs only from the single constructor.
     */
    private fun init(){
        val itemTouchHelperCallback=CustomItemTouchHelperCallback(this);
        val itemTouchHelper= ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(this);
        itemAnimator=CustomItemAnimator();
    }

    constructor(context: Context,attributeSet: AttributeSet) : super(context,attributeSet){
        init()
    }



    override fun setAdapter(adapter: Adapter<*>?) {
        // Null passes the check and is forwarded to the callback as null, while any other adapter
        // type throws.
        if (adapter!=null && adapter !is AbstractBaseAdapter?) {
            throw IllegalArgumentException("Not a expected adapter");
        }
        super.setAdapter(adapter);
        layoutManagerCallback?.setAdapter(adapter as AbstractBaseAdapter?);
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked==MotionEvent.ACTION_DOWN){
              // Runs on intercept so a swiped row is closed before the new gesture reaches any
              // child.
              checkAndCloseSwipeMenu(e.x, e.y);
        }

        return super.onInterceptTouchEvent(e);
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (onDispatchTouchEventInterceptor!=null){
            if (onDispatchTouchEventInterceptor!!.onTouch(this, ev)){
                // Returning false without calling super means neither this view nor its children
                // handle the event.
                return false;
            }
        }


        return super.dispatchTouchEvent(ev);
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (mTouchEventInterceptor!=null){
            if (mTouchEventInterceptor!!.onTouch(this, e)){
                return false;
            }
        }
        when(e.action){
               MotionEvent.ACTION_DOWN->{

               }
        }
        return super.onTouchEvent(e);
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state);
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Caps the height at maxHeight unless the parent demands an exact height.
        if (maxHeight != -1 && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY && maxHeight < MeasureSpec.getSize(heightSpec)) {
            // With maxHeight 400 and a parent AT_MOST 1000, the list is measured as AT_MOST 400.
            // An UNSPECIFIED spec of size 0 is not capped, since maxHeight must be below the given
            // size.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the callback's drawing lands on top of them.
        super.dispatchDraw(canvas)
        if (layoutManagerCallback!=null){
            layoutManagerCallback!!.dispatchOnDraw(canvas);
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (layoutManagerCallback!=null){
            layoutManagerCallback!!.onScrolled(dx, dy);
        }
    }

    interface CustomLayoutManagerCallback {
        fun dispatchOnDraw(canvas: Canvas)

        /**
         * Callback to notify the scroll change of recyclerview.
         */
        fun onScrolled(dx: Int, dy: Int)

        /**
         * Callback to set the recyclerview when the recyclerview is assigned
         * with the new layout manager.
         */
        fun setRecyclerView(recyclerView: CustomRecyclerView?)

        /**
         * Callback to set the adapter when the recyclerview is assigned with a
         * new adapter.
         */
        fun setAdapter(adapter: AbstractBaseAdapter?)

    }

   /**
    * Keeps the menu open when the touch hits the swiped row itself, and closes it when the touch
    * hits any other row or empty space.
    */
   private fun checkAndCloseSwipeMenu( x:Float,  y:Float){
       val adapter:AbstractBaseAdapter?=this.adapter as? AbstractBaseAdapter;
        if (adapter!=null && adapter.swipedItemViewHolderPosition!=-1){
            val view: View? = findChildViewUnder(x, y);
            if(view!=null){
                val holder= findContainingViewHolder(view) as CustomBaseViewHolder;
                if (holder.adapterPosition==adapter.swipedItemViewHolderPosition){
                    return;
                }
            }
            smoothCloseSwipeMenu();
        }
    }

    fun smoothCloseSwipeMenu(){
        val adapter:AbstractBaseAdapter?=this.adapter as? AbstractBaseAdapter;
        if (adapter!=null && adapter.swipedItemViewHolderPosition!=-1){
            val holder= findViewHolderForAdapterPosition(adapter.swipedItemViewHolderPosition) as CustomBaseViewHolder?;
            // The swiped position is cleared even when the row has no holder, for example when it
            // has scrolled away, so the adapter stops treating any row as swiped.
            adapter.swipedItemViewHolderPosition=-1;
            // A null holder makes this null, and nothing is animated.
            val itemView= holder?.itemView as SwipeMenuLayout?;
            itemView?.closeMenuWithAnimation();
        }
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // Pushes the current adapter too, so the callback gets it whether setAdapter or
        // setLayoutManager was called first.
        layoutManagerCallback=layout as? CustomLayoutManagerCallback;
        if (layoutManagerCallback!=null){
            layoutManagerCallback!!.setRecyclerView(this);
            if (adapter is AbstractBaseAdapter){
                layoutManagerCallback!!.setAdapter(adapter as AbstractBaseAdapter);
            }
        }
    }

    private val  internalAnimationFinishedListener = object:ItemAnimator.ItemAnimatorFinishedListener {
        override fun onAnimationsFinished() {
            // Posting defers the check to a later frame, when the animator's state has settled.
            post(Runnable { checkAndDispatchAnimationFinishCallback() })
        }
    }

    fun checkAndDispatchAnimationFinishCallback() {
        val itemAnimator=itemAnimator;
        // isRunning with a listener also registers that listener while animations run. It fires
        // again when they finish, and this repeats until nothing runs.
        if (itemAnimator!=null && itemAnimator.isRunning(internalAnimationFinishedListener)) {
        } else{
            dispatchRegisteredAnimationFinishedListener();
        }
    }

    private fun  dispatchRegisteredAnimationFinishedListener(){
        // Removing through the iterator during dispatch empties the list, so each listener fires
        // once.
        val iterator = mFinishedAnimationListenerList.iterator();
        while (iterator.hasNext()) {
            iterator.next().onAnimationsFinished();
            iterator.remove();
        }
    }

}
