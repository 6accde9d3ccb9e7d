/*
 * Creates page view models from the Application, checking ZMLPageViewModel before
 * HTMLPageViewModel; any other class throws IllegalArgumentException.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PageViewModelFactory (private val application: Application): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also matches supertypes, so asking for PageBaseViewModel yields a
        // ZMLPageViewModel.
        val viewModel: PageBaseViewModel = when {
            modelClass.isAssignableFrom(ZMLPageViewModel::class.java) -> {
                ZMLPageViewModel(application)
            }
            modelClass.isAssignableFrom(HTMLPageViewModel::class.java) -> {
                HTMLPageViewModel(application)
            }
            else -> {
                throw IllegalArgumentException("ViewModel Class Not Found")
            }
        }
        return viewModel as T
    }
}
