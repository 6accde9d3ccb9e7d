/*
 * Turns a ZMLPage model into an Android view tree, and later swaps single element views in that
 * tree when their content changes. getPageView resets the per-page state and fills a root
 * ZMLElementLayout through addElement. addElement recurses into rows and columns as
 * VirtualLayouts, adds a title where there is one, and passes every other element to
 * getElementView. getElementView builds the content, wraps views that are not IViews in a frame,
 * then tags, colours, sizes, card-styles and wires clicks. The snippet counter, the held image
 * targets and zmlpage are shared by all these steps. The helper set through setMHelper supplies
 * snippets, embeds, images, rich text, widget requests and page actions, and a null helper
 * silently drops each of these.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.model.ButtonStyle
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.model.Title
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.util.CustomBitmapDrawable
import com.zoho.creator.zml.android.util.CustomFrameLayout
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.SpannableTypeface
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

/**
 * Draws a ZMLPage: the page is a ZMLElementLayout (id pageRootView, tag "ZML-Layout"), its rows
 * and columns VirtualLayouts, a panel or search a ZMLElementLayout of its own, and every other
 * element a View. A view of an element with an id is tagged with that id. In a card page, the
 * elements of the page's own rows and columns stand on cards.
 */
class LayoutBuilder(private val context: Context, private val isDebugMode: Boolean) {

    /**
     * When null, snippets and embeds get no view, background images are not loaded, rich text
     * falls back to the raw HTML, and clicks and searches do nothing.
     */
    private var mHelper: ZMLHelper? = null

    /**
     * The page last drawn.
     */
    var zmlpage: ZMLPage? = null
        /**
         * Only getPageView and a refresh change it; getElementView reads it to decide card
         * styling, and addElement needs it to draw titles.
         */
        private set

    /**
     * Passed to the helper for each snippet and then incremented, so a page's first snippet gets 0
     * and its second 1. After a refresh, counting continues from the page's last value.
     */
    private var snippetWindowCount = 0

    // Picasso holds its targets weakly: they are kept here until their image arrives.
    private val imageTargets = mutableListOf<Target>()

    /**
     * Must be called before getPageView for the helper-backed parts of the page to appear.
     */
    fun setMHelper(helper: ZMLHelper?) {
        mHelper = helper
    }

    /**
     * An exact match on "card"; a null page or any other display type is not a card page.
     */
    fun isCardView(zmlPage: ZMLPage?): Boolean {
        return zmlPage?.displayType == "card"
    }

    fun getPageView(page: ZMLPage): View {
        // Set first, because addElement and getElementView read zmlpage while the tree is built.
        zmlpage = page
        snippetWindowCount = 0
        // Stops holding the previous page's pending image targets.
        imageTargets.clear()
        val rootLayout = ZMLElementLayout(context)
        rootLayout.id = R.id.pageRootView
        rootLayout.tag = PAGE_LAYOUT_TAG
        rootLayout.setRTLSupported(true)
        rootLayout.setBackgroundColor(page.bgColor)
        for (row in page.pageRows) {
            // Only the page's own rows start at page level, so only their elements, and those of
            // their nested rows and columns, can become cards.
            addElement(rootLayout, row, true)
        }
        return rootLayout
    }

    /**
     * The panel's layout, added to the parent when one is given.
     */
    fun getPanelLayout(parent: IZMLViewGroup?, pagePanel: PagePanel): View {
        val panelLayout = ZMLElementLayout(context)
        panelLayout.setRTLSupported(true)
        setContainerStyle(panelLayout, pagePanel)
        for (element in pagePanel.elements) {
            // Panel children are never at page level, so they get no card style even in a card
            // page.
            addElement(panelLayout, element, false)
        }
        // When parent is null (as from getElementView), the caller adds the layout itself.
        parent?.addView(panelLayout)
        return panelLayout
    }

    /**
     * A default title (the element's own name, as no title was given) is drawn lighter.
     */
    fun getElementTitleView(zmlPage: ZMLPage, title: String, isDefaultTitle: Boolean): View {
        val elementTitle = Title(title)
        val textStyle = elementTitle.textStyle
        // An explicit title is bold; a default title is plain and gray.
        textStyle.isBold = !isDefaultTitle
        if (isDefaultTitle) {
            textStyle.textColor = Color.GRAY
        }
        val titleView = TextView(context)
        setTextStyle(titleView, textStyle)
        titleView.text = elementTitle.title
        // In a card page the title lines up with the cards.
        val sidePadding = if (isCardView(zmlPage)) ZMLUtil.dpToPx(CARD_MARGIN_DP) else 0
        // The side padding equals a card's side margin, so the title starts at the card's edge.
        // The title gets 8dp above and 4dp below.
        titleView.setPadding(sidePadding, ZMLUtil.dpToPx(8f), sidePadding, ZMLUtil.dpToPx(4f))
        return titleView
    }

    /**
     * Before the related elements' new content is fetched (isPreAction), their views are dimmed.
     * After it, each comes back: redrawn from the updated page, or, for an embed, reloaded by the
     * helper; after an error it shows its old content again.
     */
    fun doActionsForRelatedElementsRefresh(
        zmlPage: ZMLPage?,
        pageView: View,
        relatedElements: List<RelatedElement>,
        isPreAction: Boolean,
        isErrorOccurred: Boolean = false,
    ) {
        for (relatedElement in relatedElements) {
            // Finds the view by the element id that getElementView set as its tag; an element with
            // no drawn view is skipped.
            val elementView = pageView.findViewWithTag<View>(relatedElement.id) ?: continue
            if (isPreAction) {
                // Dimmed views stay at half opacity until a call with isPreAction false restores
                // them.
                elementView.alpha = LOADING_ALPHA
                continue
            }
            elementView.alpha = 1f
            // On error, or without a page, only the opacity is restored, so the old view stays in
            // place.
            if (isErrorOccurred || zmlPage == null) {
                continue
            }
            val element = ZMLUtil.findElement(zmlPage, relatedElement.id) ?: continue
            if (element is PageEmbed) {
                mHelper?.refreshEmbedView(element.elementId)
                continue
            }
            // Only a view whose Android parent is a ZMLElementLayout is replaced; a view under any
            // other parent keeps its old content.
            val host = elementView.parent as? ZMLElementLayout ?: continue
            val oldView = elementView as? IView ?: continue
            // The updated page becomes the current one, so the card check in getElementView uses
            // it.
            zmlpage = zmlPage
            // True only when the host is the page root. For example, an element inside a panel is
            // rebuilt without card style.
            val newView = getElementView(element, host.id == R.id.pageRootView) ?: continue
            // updateChild runs while the old view is still a child, before the Android views are
            // swapped.
            host.updateChild(newView, oldView)
            host.removeView(elementView)
            host.addView(newView as View)
        }
    }

    /**
     * Rows and columns become VirtualLayouts and pass isPageLevel on to their children. Anything
     * else gets its title, if any, followed by its own view.
     */
    private fun addElement(parent: IZMLViewGroup, element: PageElement, isPageLevel: Boolean) {
        if (element is PageRow) {
            parent.addView(getRowLayout(element, isPageLevel))
            return
        }
        if (element is PageElementContainer && element.elementType == PageElement.COLUMN) {
            parent.addView(getColumnLayout(element, isPageLevel))
            return
        }
        val title = element.title
        val page = zmlpage
        if (title != null && page != null) {
            // A title equal to titleInternal is treated as the default one.
            val titleView = getElementTitleView(page, title, title == element.titleInternal)
            parent.addView(wrap(titleView).also {
                // The title's frame spans the full width of its parent.
                it.layoutParams = VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
        // An element with no view adds nothing, but its title, if any, is already in place.
        getElementView(element, isPageLevel)?.let { parent.addView(it) }
    }

    private fun getRowLayout(row: PageRow, isPageLevel: Boolean): VirtualLayout {
        val rowLayout = VirtualLayout(context)
        rowLayout.orientation = VirtualLayout.HORIZONTAL
        rowLayout.setGravity(row.gravity)
        rowLayout.setPadding(row.paddingLeft, row.paddingTop, row.paddingRight, row.paddingBottom)
        // Width, height, percent width and margins come from getLayoutParams.
        rowLayout.setLayoutParams(getLayoutParams(row))
        rowLayout.setRTLSupported(true)
        for (element in row.elements) {
            addElement(rowLayout, element, isPageLevel)
        }
        return rowLayout
    }

    /**
     * A column takes the row's height unless it has its own, so its vAlign can place its content.
     */
    private fun getColumnLayout(column: PageElementContainer, isPageLevel: Boolean): VirtualLayout {
        val columnLayout = VirtualLayout(context)
        columnLayout.orientation = VirtualLayout.VERTICAL
        columnLayout.setGravity(column.gravity)
        columnLayout.setPadding(column.paddingLeft, column.paddingTop, column.paddingRight, column.paddingBottom)
        val layoutParams = getLayoutParams(column)
        // Only the exact value "auto" switches to the row's height. A fixed height keeps the
        // parsed value.
        if (column.height == "auto") {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        columnLayout.setLayoutParams(layoutParams)
        columnLayout.setRTLSupported(true)
        for (element in column.elements) {
            addElement(columnLayout, element, isPageLevel)
        }
        return columnLayout
    }

    /**
     * The element's view, ready to stand in a ZML layout; null when there is none to show (a
     * snippet or embed the helper doesn't give).
     */
    private fun getElementView(element: PageElement, isPageLevel: Boolean): IView? {
        // A panel is built with no parent, since it is added by the caller. A snippet takes the
        // current counter value, then the counter grows by one.
        val content: View? = when (element) {
            is PagePanel -> getPanelLayout(null, element)
            is PageText -> getTextView(element)
            is PageButton -> getButtonView(element)
            is PageSearch -> getSearchLayout(element)
            is PageSnippet -> mHelper?.getHTMLSnippetView(element, snippetWindowCount++)
            is PageEmbed -> mHelper?.getEmbedView(element)
            is PageWidget -> getWidgetView(element)
            else -> null
        }
        if (content == null) {
            // A missing view is logged only in debug mode; otherwise it is skipped silently.
            if (isDebugMode) {
                Log.w(TAG, "No view for the element '${element.elementId}' (${element.javaClass.simpleName})")
            }
            return null
        }
        // Content that is already an IView is used as it is; anything else is put in a
        // CustomFrameLayout.
        val view: View = if (content is IView) content else wrap(content)
        if (element.elementId.isNotEmpty()) {
            // This tag is the key doActionsForRelatedElementsRefresh uses to find the view again.
            view.tag = element.elementId
        }
        // A button's colour is its own; a panel and a search colour themselves.
        if (element !is PageButton && view.background == null && element.bgColor != Color.TRANSPARENT) {
            view.setBackgroundColor(element.bgColor)
        }
        // Built fresh from the element, so card margins are added on top of the element's own
        // margins.
        val layoutParams = getLayoutParams(element)
        if (isPageLevel && isCardView(zmlpage)) {
            // An element without a title gets the top card margin; one with a title sits right
            // under it.
            setCardStyle(view, layoutParams, element.title == null)
        }
        if (view is ZMLElementLayout) {
            // The smart cast selects the overload taking VirtualLayoutParams. Called through the
            // View type, the platform setter would be used instead.
            view.setLayoutParams(layoutParams)
        } else {
            view.layoutParams = layoutParams
        }
        val action = element.action
        // A search is excluded here because its action runs from its own search, carrying the
        // typed text. An action of type ACTION_NONE gets no listener.
        if (action != null && action.actionType != ZMLUtil.ACTION_NONE && element !is PageSearch) {
            view.setOnClickListener {
                mHelper?.executePageAction(action)
            }
        }
        return view as IView
    }

    /**
     * The width defaults to MATCH_PARENT and the height to WRAP_CONTENT when ZMLUtil.stringToPX
     * falls back.
     */
    private fun getLayoutParams(element: PageElement): VirtualLayout.VirtualLayoutParams {
        val width = element.width.trim()
        val layoutParams = VirtualLayout.VirtualLayoutParams(
            getDimension(width, ViewGroup.LayoutParams.MATCH_PARENT),
            getDimension(element.height.trim(), ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        if (width.endsWith("%")) {
            // The percent is stored as a fraction of 1: a parsed 50 gives 0.5.
            layoutParams.widthPercent = ZMLUtil.stringToFloat(width, 100f) / 100f
        }
        // Margins are applied after the sizes. setCardStyle may still add to them.
        layoutParams.setMargins(element.marginLeft, element.marginTop, element.marginRight, element.marginBottom)
        return layoutParams
    }

    private fun getDimension(value: String, defaultValue: Int): Int {
        // Only the exact words "fill" and "auto" are keywords; every other value is parsed as a
        // size.
        return when (value) {
            "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
            "auto" -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> ZMLUtil.stringToPX(value, defaultValue)
        }
    }

    /**
     * A card: margins around it (none on top under a title), rounded corners, a shadow, and white
     * when the element has no colour of its own.
     */
    private fun setCardStyle(view: View, layoutParams: VirtualLayout.VirtualLayoutParams, hasNoTitle: Boolean) {
        val margin = ZMLUtil.dpToPx(CARD_MARGIN_DP)
        // The card margin is added to any margin already set. For example, a 4px left margin
        // becomes 4px plus 8dp in pixels.
        layoutParams.leftMargin += margin
        layoutParams.rightMargin += margin
        if (hasNoTitle) {
            layoutParams.topMargin += margin
        }
        if (view.background == null) {
            // Only a view with no background turns white and rounded. One coloured in
            // getElementView keeps its flat colour.
            view.background = getRoundedDrawable(Color.WHITE, ZMLUtil.dpToPx(3f))
        }
        // A 2dp elevation gives the shadow.
        ViewCompat.setElevation(view, ZMLUtil.dpToPx(2f).toFloat())
    }

    private fun setContainerStyle(layout: ZMLElementLayout, container: PageElementContainer) {
        if (container.bgColor != Color.TRANSPARENT) {
            // A transparent container gets no background drawable, and the background check in
            // getElementView skips it too.
            layout.background = getRoundedDrawable(container.bgColor, container.borderRadius)
        }
        layout.borderColor = container.borderColor
        layout.borderWidth = container.borderWidth
        layout.radius = container.borderRadius
        layout.leftBorderColor = container.leftBorderColor
        layout.topBorderColor = container.topBorderColor
        layout.rightBorderColor = container.rightBorderColor
        layout.bottomBorderColor = container.bottomBorderColor
        layout.setOverlayColor(container.overlayColor)
        // After the borders: the layout adds their widths to the padding.
        layout.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, container.paddingBottom)
        // Borders, overlay and background image are drawn in onDraw.
        layout.setWillNotDraw(false)
        // The image loads asynchronously and reaches the layout only when Picasso delivers it.
        container.backgroundImage?.let { loadBackgroundImage(layout, it) }
    }

    private fun loadBackgroundImage(layout: ZMLElementLayout, backgroundImage: BackgroundImage) {
        // Without a helper or a Picasso instance, the container keeps its colour and shows no
        // image.
        val helper = mHelper ?: return
        val picasso = helper.getPicassoInstance() ?: return
        // A gallery value becomes a download URL; any other value goes through transformImageUrl.
        val imageUrl = if (backgroundImage.bgType == ZMLUtil.BG_TYPE_GALLERY) {
            helper.getGalleryImageDownloadURL(backgroundImage.bgImageValue)
        } else {
            helper.transformImageUrl(backgroundImage.bgImageValue)
        }
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                layout.setBackgroundImage(CustomBitmapDrawable(layout, bitmap, backgroundImage))
                // The target removes itself on success and on failure alike, so the list holds
                // only loads still pending.
                imageTargets.remove(this)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                imageTargets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Added before the load starts, so the target is held for as long as the request is open.
        imageTargets.add(target)
        picasso.load(imageUrl).into(target)
    }

    /**
     * Rich text is drawn in a web view, loaded by the helper when it takes it.
     */
    private fun getTextView(pageText: PageText): View {
        if (pageText.renderAsHtml) {
            val webView = CustomWebView(context)
            webView.setBackgroundColor(Color.TRANSPARENT)
            // A helper that is missing or returns anything other than true leaves the raw value
            // loaded as HTML with no base URL.
            if (mHelper?.doChangesAndLoadRichTextData(webView, pageText.value) != true) {
                webView.loadDataWithBaseURL(null, pageText.value, "text/html", "utf-8", null)
            }
            return webView
        }
        val textView = TextView(context)
        setTextStyle(textView, pageText.textStyle)
        textView.text = getStyledText(pageText)
        // Text is always centred vertically. Any alignment other than center or right starts at
        // the start edge.
        textView.gravity = Gravity.CENTER_VERTICAL or when (pageText.textAlignment) {
            ZMLUtil.TEXT_ALIGN_CENTER -> Gravity.CENTER_HORIZONTAL
            ZMLUtil.TEXT_ALIGN_RIGHT -> Gravity.END
            else -> Gravity.START
        }
        // Zero or a negative count leaves the number of lines unlimited.
        if (pageText.numOfLines > 0) {
            textView.maxLines = pageText.numOfLines
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        return textView
    }

    /**
     * The value with its prefix and suffix, each in its own style when it has one.
     */
    private fun getStyledText(pageText: PageText): CharSequence {
        val text = SpannableStringBuilder()
        appendStyledText(text, pageText.prefixValue, pageText.prefixTextStyle)
        // The main value has no span of its own and uses the TextView's style. It is uppercased by
        // the page text's own style.
        appendStyledText(text, if (pageText.textStyle.isUppercase) pageText.value.uppercase() else pageText.value, null)
        appendStyledText(text, pageText.suffixValue, pageText.suffixTextStyle)
        return text
    }

    private fun appendStyledText(text: SpannableStringBuilder, value: String, textStyle: TextStyle?) {
        // An empty prefix or suffix adds nothing, so no empty span is made.
        if (value.isEmpty()) {
            return
        }
        val start = text.length
        text.append(if (textStyle?.isUppercase == true) value.uppercase() else value)
        if (textStyle == null) {
            return
        }
        val end = text.length
        // AbsoluteSizeSpan takes pixels, so the sp size is converted first. For example, 14sp at a
        // text scale of 2 gives 28px.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textStyle.textSize.toFloat(), context.resources.displayMetrics)
        text.setSpan(AbsoluteSizeSpan(textSize.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(textStyle.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The typeface comes from TypefaceManager for the same style, so a prefix or suffix can
        // use a different font from the value.
        text.setSpan(SpannableTypeface(textStyle.fontFamily, TypefaceManager.getTypeface(context, textStyle)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (textStyle.isUnderlineEnabled) {
            text.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setTextStyle(textView: TextView, textStyle: TextStyle) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.textSize.toFloat())
        textView.setTextColor(textStyle.textColor)
        TypefaceManager.setTypeface(textView, textStyle)
        if (textStyle.isUnderlineEnabled) {
            // The paint flag underlines the whole text view, unlike the span used for a prefix or
            // suffix.
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    private fun getButtonView(pageButton: PageButton): View {
        val buttonView = TextView(context)
        val textStyle = pageButton.buttonTextStyle
        setTextStyle(buttonView, textStyle)
        // Uppercasing follows the button's text style, not the button's type.
        buttonView.text = if (textStyle.isUppercase) pageButton.buttonText.uppercase() else pageButton.buttonText
        buttonView.gravity = Gravity.CENTER
        buttonView.setPadding(ZMLUtil.dpToPx(16f), ZMLUtil.dpToPx(8f), ZMLUtil.dpToPx(16f), ZMLUtil.dpToPx(8f))
        val radius = ZMLUtil.dpToPx(4f)
        // Any type other than filled or outline is drawn as a text button.
        when (pageButton.buttonType) {
            ZMLUtil.BUTTON_FILLED -> buttonView.background = getRoundedDrawable(pageButton.bgColor, radius)
            // An outline button keeps its fill colour and adds a 1dp border in the text colour.
            ZMLUtil.BUTTON_OUTLINE -> buttonView.background = getRoundedDrawable(pageButton.bgColor, radius).apply {
                setStroke(ZMLUtil.dpToPx(1f), textStyle.textColor)
            }
            // A text button has no background.
        }
        return buttonView
    }

    /**
     * A search bar on the search's background, with its button after the bar (style 1), under it
     * (2), before it (4), or none (3): the keyboard's search key searches too. A search opens the
     * search's action with the text typed.
     */
    private fun getSearchLayout(pageSearch: PageSearch): View {
        val searchLayout = ZMLElementLayout(context)
        searchLayout.setRTLSupported(true)
        // The fallback colour shows until a background image loads, and stays if none does.
        searchLayout.setBackgroundColor(pageSearch.searchBarFallbackColor)
        searchLayout.setOverlayColor(pageSearch.overlayColor)
        searchLayout.setWillNotDraw(false)
        val spacing = ZMLUtil.dpToPx(8f)
        searchLayout.setPadding(spacing, spacing, spacing, spacing)
        pageSearch.backgroundImage?.let { loadBackgroundImage(searchLayout, it) }

        val searchBar = EditText(context)
        searchBar.hint = pageSearch.placeholderValue
        searchBar.setText(pageSearch.defaultValue)
        searchBar.setSingleLine()
        searchBar.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchBar.setTextColor(pageSearch.searchBarStyle.textColor)
        // The hint uses the text colour at half opacity (alpha 0x80 of 0xFF).
        searchBar.setHintTextColor(ColorUtils.setAlphaComponent(pageSearch.searchBarStyle.textColor, 0x80))
        searchBar.background = getSearchShape(pageSearch, pageSearch.searchBarStyle)
        searchBar.setPadding(spacing, spacing, spacing, spacing)
        // Stores the typed text in the model before running the action, so the action sees the
        // query. The keyboard and the button both call this.
        val search = {
            pageSearch.setSearchQuery(searchBar.text.toString())
            pageSearch.action?.let { mHelper?.executePageAction(it) }
        }
        searchBar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        // Only style 2 stacks the bar and button vertically. Every other style keeps them on one
        // line.
        val isButtonBelow = pageSearch.styleType == 2
        val searchRow = VirtualLayout(context)
        searchRow.orientation = if (isButtonBelow) VirtualLayout.VERTICAL else VirtualLayout.HORIZONTAL
        searchRow.setGravity(Gravity.CENTER_VERTICAL)
        searchRow.setRTLSupported(true)
        searchRow.setLayoutParams(VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val barFrame = wrap(searchBar)
        barFrame.layoutParams = VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rowViews = mutableListOf<IView>(barFrame)
        // With style 3 the row holds just the bar, and only the keyboard's search key searches.
        if (pageSearch.styleType != 3) {
            val searchButton = TextView(context)
            // An empty button name falls back to the zml_search string.
            searchButton.text = pageSearch.buttonName.ifEmpty { context.getString(R.string.zml_search) }
            searchButton.setTextColor(pageSearch.searchButtonStyle.textColor)
            searchButton.background = getSearchShape(pageSearch, pageSearch.searchButtonStyle)
            searchButton.gravity = Gravity.CENTER
            searchButton.setPadding(spacing * 2, spacing, spacing * 2, spacing)
            searchButton.setOnClickListener { search() }
            val buttonFrame = wrap(searchButton)
            val buttonParams = VirtualLayout.VirtualLayoutParams(
                if (isButtonBelow) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            when (pageSearch.styleType) {
                2 -> buttonParams.topMargin = spacing
                4 -> buttonParams.rightMargin = spacing
                else -> buttonParams.leftMargin = spacing
            }
            buttonFrame.layoutParams = buttonParams
            if (pageSearch.styleType == 4) {
                // Style 4 puts the button first, in front of the bar.
                rowViews.add(0, buttonFrame)
            } else {
                rowViews.add(buttonFrame)
            }
        }
        rowViews.forEach { searchRow.addView(it) }
        searchLayout.addView(searchRow)
        return searchLayout
    }

    private fun getSearchShape(pageSearch: PageSearch, buttonStyle: ButtonStyle): GradientDrawable {
        // Any shape other than rounded or pill gives square corners.
        val radius = when (pageSearch.shape) {
            ZMLUtil.SHAPE_ROUNDED -> ZMLUtil.dpToPx(4f)
            // GradientDrawable keeps a radius to half the height: the ends are round.
            ZMLUtil.SHAPE_PILL -> ZMLUtil.dpToPx(100f)
            else -> 0
        }
        // The bar and the button share the same shape, each in its own colour.
        return getRoundedDrawable(buttonStyle.bgColor, radius)
    }

    /**
     * The widget's page, whose requests to the platform (its own scheme) go to the helper.
     */
    private fun getWidgetView(pageWidget: PageWidget): View {
        val webView = CustomWebView(context)
        // JavaScript is on so the widget page can run and make its requests.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returns true only when the helper handles the URL. Without a helper, or when it
                // declines, the web view loads the URL itself.
                return mHelper?.handleWidgetJSRequest(webView, url) == true
            }
        }
        // A chrome client is set only when the helper supplies one.
        mHelper?.getChromeClientHelper()?.let {
            webView.webChromeClient = CustomWebChromeClient(it)
        }
        webView.loadUrl(pageWidget.widgetUrl)
        return webView
    }

    /**
     * A frame for a view that can't stand in a ZML layout itself; the view keeps its own height.
     */
    private fun wrap(content: View): CustomFrameLayout {
        val frame = CustomFrameLayout(context)
        // The view's own layout params, if any, are copied into frame params. Otherwise it spans
        // the frame's width at its own height.
        val contentParams = content.layoutParams?.let { FrameLayout.LayoutParams(it) }
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frame.addView(content, contentParams)
        return frame
    }

    private fun getRoundedDrawable(color: Int, radius: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        // The radius is in pixels; 0 gives square corners.
        drawable.cornerRadius = radius.toFloat()
        return drawable
    }

    companion object {
        private const val TAG = "ZMLLayoutBuilder"
        private const val PAGE_LAYOUT_TAG = "ZML-Layout"
        /**
         * Used both for the card margins and for the title's side padding, so the two line up.
         */
        private const val CARD_MARGIN_DP = 8f
        /**
         * The opacity of related elements while they reload.
         */
        private const val LOADING_ALPHA = 0.5f
    }
}
