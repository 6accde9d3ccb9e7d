/*
 * Adds two LiveData observation helpers: one forwards a ViewModelEvent payload only when
 * getContentIfNotHandled returns it non-null, and the other runs a callback on a single emission
 * and then detaches.
 */
package com.zoho.creator.ui.base.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.creator.ui.base.ViewModelEvent

fun <T> LiveData<ViewModelEvent<T>>.observerEvent(
    owner: LifecycleOwner,
    onEventUnHandled: (T) -> Unit
) {
    observe(owner, Observer { it ->
        it.getContentIfNotHandled()?.let {
            onEventUnHandled(it)
        }
    })
}

fun <T> LiveData<T>.observerOnce(owner: LifecycleOwner, lambda: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T?) {
            @Suppress("UNCHECKED_CAST")
            lambda(t as T)
            // Removing itself inside onChanged means only the first delivered value reaches the
            // lambda.
            removeObserver(this)
        }
    })
}
