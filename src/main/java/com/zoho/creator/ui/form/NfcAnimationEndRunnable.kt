/*
 * Restarts the fragment's NFC animation set; animSetXY must already exist.
 */
package com.zoho.creator.ui.form

class NfcAnimationEndRunnable(private val animatorListener:NfcAnimatorListener) : Runnable{

    override fun run() {
        animatorListener.fragment.animSetXY!!.start()
    }
}
