/*
 * Drives the NFC hint loop: the background view is hidden and the phone tint cleared while the
 * animation runs, then both are restored when it ends.
 */
package com.zoho.creator.ui.form

import android.animation.Animator
import android.graphics.Color
import android.os.Handler
import android.view.View

public class NfcAnimatorListener(val fragment:FormFragment) : Animator.AnimatorListener
{

    override fun onAnimationStart(animation: Animator)
    {
        fragment.bgView!!.visibility = View.GONE
        fragment.nfcPhoneImage!!.clearColorFilter()
    }

    override fun onAnimationEnd(animation: Animator)
    {
        fragment.bgView!!.visibility = View.VISIBLE
        fragment.nfcPhoneImage!!.setColorFilter(Color.argb(99, 213, 233, 242))
        // Unless stopNFCAnim is set, a restart is posted one second later, so the animation
        // repeats until the fragment stops it.
        if(!fragment.stopNFCAnim){
            val handler = Handler()
            val runnable = NfcAnimationEndRunnable(this)
            handler.postDelayed(runnable, 1000)
        }
    }

    override fun onAnimationCancel(animation: Animator)
    {
    }

    override fun onAnimationRepeat(animation: Animator)
    {
    }
}
