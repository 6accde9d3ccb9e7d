/*
 * Gives a fragment's parent FragmentManager, or null when the fragment isn't added.
 */
package com.zoho.creator.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun Fragment.getParentFragmentManagerIfAdded(): FragmentManager? = if (isAdded) parentFragmentManager else null
