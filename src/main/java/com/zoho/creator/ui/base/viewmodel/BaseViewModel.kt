/*
 * Gives subclasses the application context and one LiveData for the screen's loading, success or
 * error state.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.ui.base.common.Resource

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val screenResource = MutableLiveData<Resource<String>>()
}
