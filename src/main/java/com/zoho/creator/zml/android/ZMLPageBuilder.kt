/*
 * Turns page markup into Android views and runs later work on those views. getZMLPage and
 * getPanelElement parse through ZMLParser. getPageView and getPanelView render the parsed models
 * through one LayoutBuilder that the whole instance shares, so a helper set with setZMLHelper
 * affects every later build. The related-element refresh methods and printPage take a view that
 * the builder produced. printPage finds the page root inside that view and reads the page the
 * builder currently holds.
 */
package com.zoho.creator.zml.android

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.ui.LayoutBuilder
import com.zoho.creator.zml.android.ui.PagePrintAdapter
import com.zoho.creator.zml.android.ui.ZMLElementLayout
import com.zoho.creator.zml.android.ui.ZMLHelperDefaultImpl
import com.zoho.creator.zml.android.util.CustomNestedScrollView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLException
import org.w3c.dom.Node

class ZMLPageBuilder(
    private val context: Context, private val isDebugMode: Boolean = false,
) {


    private val layoutBuilder = LayoutBuilder(context, isDebugMode)

    init {
        // Installs a default helper so that views can be built before any caller sets one.
        // setZMLHelper later replaces it, and null is accepted.
        layoutBuilder.setMHelper(ZMLHelperDefaultImpl())
    }

    @Throws(ZMLException::class)
    fun getZMLPage(zmlString: String): ZMLPage {
        return ZMLParser.getZMLPage(zmlString)
    }

    fun getPageView(page: ZMLPage): View {
        val contentView = layoutBuilder.getPageView(page)
        val scrollView = CustomNestedScrollView(context)
        scrollView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The content is made transparent so the page colour on the scroll view shows through it.
        // The scroll view fills its parent while the content only wraps its height, so the colour
        // also covers any space below a short page.
        contentView.setBackgroundColor(Color.TRANSPARENT)
        scrollView.setBackgroundColor(page.bgColor)

        scrollView.addView(
            contentView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        return scrollView
    }

    fun getPanelElement(panelNode: Node): PagePanel {
        // The node is parsed with no parent element. The result is cast, so a node that parses to
        // anything other than a PagePanel throws ClassCastException.
        return ZMLParser.getPanelElement(
            null,
            panelNode,
        ) as PagePanel
    }

    fun getPanelView(pagePanel: PagePanel): View {
        return layoutBuilder.getPanelLayout(null, pagePanel)
    }

    fun setZMLHelper(mHelper: ZMLHelper?) {
        layoutBuilder.setMHelper(mHelper)
    }

    fun getElementTitleView(zmlPage: ZMLPage, element: PageElement): View? {
        // An explicit title takes priority, and titleInternal is used only when title is null.
        val title = if (element.title != null) {
            element.title
        } else {
            element.titleInternal
        }
        title?.let {
            // This is true whenever the chosen text equals titleInternal, so an explicit title
            // identical to it also counts as the default.
            val isDefaultTitle = element.titleInternal.equals(it)
            val titleView = layoutBuilder.getElementTitleView(zmlPage, it, isDefaultTitle)
            if (titleView is View) {
                return titleView
            }
        }

        // Reached when both titles are null or when the builder returns something that is not a
        // View.
        return null
    }

    fun parseAndSetExternalData(externalDataElements: List<PageElement>, externalDataString: String?) {
        ZMLParser.parseAndSetExternalData(externalDataElements, externalDataString)
    }

    fun doPreActionsForRelatedElementRefresh(pageView: View, relatedElements: List<RelatedElement>) {
        // Uses the same builder routine as the post step. Here it passes no page and the flag
        // true, while the post variant passes the page, false and isElementRefresh.
        layoutBuilder.doActionsForRelatedElementsRefresh(null, pageView, relatedElements, true)
    }

    fun doPostActionsForRelatedElementRefresh(
        zmlPage: ZMLPage,
        pageView: View,
        relatedElements: List<RelatedElement>,
        isElementRefresh: Boolean,
    ) {
        layoutBuilder.doActionsForRelatedElementsRefresh(zmlPage, pageView, relatedElements, false, isElementRefresh)
    }

    @Throws(ZMLException::class)
    fun printPage(context: Context, pageView: View, printCallback: PrintCallback?,errorMessage: String,printJobName: String) {
        // Returns quietly, with no toast and no callback, when pageView has no descendant with the
        // id pageRootView.
        val pageRootLayout = pageView.findViewById<ZMLElementLayout>(R.id.pageRootView) ?:return
        // PrintManager is only available from API 19, so older devices get errorMessage as a long
        // toast instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val pageAttr = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            // Card styling is decided from layoutBuilder.zmlpage, the page the builder currently
            // holds, not from pageView itself.
            val printAdapter = PagePrintAdapter(context,pageRootLayout,layoutBuilder.isCardView(layoutBuilder.zmlpage))
            printAdapter.setPrintJobName(printJobName)
            printAdapter.setPrintCallback(printCallback)
            printManager.print(printJobName,printAdapter,pageAttr.build())
        } else {
            Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show()
        }
    }


}
