/*
 * Declares one boolean hook that refreshes a page's elements related to a component.
 */
package com.zoho.creator.ui.base.interfaces;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.ui.base.InlineFragment;

public interface RelatedElementRefreshHelper {
    boolean refreshRelatedElementsIfAvailableInPage(InlineFragment parentFragment, ZCComponent component);
}
