/*
 * Concrete view model that adds nothing beyond the inherited screenResource.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application

class OpenUrlDefaultViewModel(application: Application) : BaseViewModel(application)
