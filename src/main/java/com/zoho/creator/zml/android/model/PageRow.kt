package com.zoho.creator.zml.android.model

/**
 * A row of a page or panel: its children (columns, or elements) stand side by side.
 */
class PageRow : PageElementContainer(PageElement.ROW)
