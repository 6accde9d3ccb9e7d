package com.zoho.creator.ui.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.PopupMenu;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.FontIconDrawable;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomImageView;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.util.ArrayList;
import java.util.List;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZCViewUtil {

    @SuppressLint("NewApi")
	private static void createWebPrintJob(WebView webView, final ZCBaseActivity zcBaseActivity,String pdfName,PrintCallback printCallback) {
        // Printing needs API 19. Below it this method does nothing and printCallback is never
        // called.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) zcBaseActivity.getPrimaryBaseContext().
                    getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printDocumentAdapter;
            // A named adapter needs API 21. An empty name falls back to the app name label.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(TextUtils.isEmpty(pdfName)) {
                    pdfName = zcBaseActivity.getResources().getString(R.string.ui_label_appname);
                }
                printDocumentAdapter = webView.createPrintDocumentAdapter(pdfName);
            }
            else
            {
                printDocumentAdapter = webView.createPrintDocumentAdapter();
            }

            WebviewPrintDocumentAdapterWrapper printDocumentAdapterWrapper = new WebviewPrintDocumentAdapterWrapper(printDocumentAdapter,printCallback);
            PrintAttributes.Builder printAttributeBuilder = new PrintAttributes.Builder();
            printAttributeBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            String jobName = zcBaseActivity.getResources().getString(R.string.ui_label_appname)+"\n";
            // No job is started once the activity is finishing.
            if(!zcBaseActivity.isFinishing()) {
                printManager.print(jobName, printDocumentAdapterWrapper,
                        printAttributeBuilder.build());
            }
        }
    }

    public static void setDropDownIconToCustomFilter(ZCCustomTextView customTextView,Activity activity,boolean isInline,ZCHtmlTag zcHtmlTag) {
        FontIconDrawable fontIconDrawable = new FontIconDrawable(activity,activity.getString(R.string.icon_dropdown),6,Color.WHITE);
        // Inline titles get 8dp top and 5dp bottom padding. The toolbar title gets 5dp top and no
        // bottom padding.
        fontIconDrawable.setPadding(0,isInline?ZCBaseUtil.dp2px(8,activity):ZCBaseUtil.dp2px(5,activity),0,isInline?ZCBaseUtil.dp2px(5,activity):0);
        // Mutate before tinting so the color filter stays on this drawable and does not change
        // others that share its state.
        fontIconDrawable.mutate();
        if(isInline)
        {
            // -1 means no header color. Opaque white is also -1 as an int, so a white header color
            // falls back to black here.
            if(zcHtmlTag != null && zcHtmlTag.getHeaderTextColor() != -1)
            {
                fontIconDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(),PorterDuff.Mode.SRC_ATOP);
            }
            else {
                fontIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
        else {
            fontIconDrawable.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
        }
        customTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,fontIconDrawable,null);
        customTextView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5,activity));
    }

    public static ZCRecordAction getNavigationMenuAction(ZCReport report,ZCHtmlTag zcHtmlTag,boolean removeOfflineActions,Context context) {
        // A null report or an integration form gets this empty DO_NOTHING action.
        ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report != null) {
            if(report.isIntegrationForm())
            {
              return zcRecordAction;
            }
            // When the report has no records even without criteria, a popup list of actions is
            // built in place of the report's navigation menu.
            if (isNoRecordsAvailableWithoutCriteria(report)) {
                // ADD is offered when adding is allowed and the tag permits it, or whenever an
                // offline form link name is set.
                if ((report.isAddAllowed() && ZCReport.Companion.canAddZCAction(zcHtmlTag, ZCActionType.ADD)) || report.getOfflineFormLinkName() != null) {
                    ZCAction zcAction = new ZCAction(ZCActionType.ADD, context.getResources().getString(R.string.ui_label_add), "78900000000101");
                    zcRecordAction.getActions().add(zcAction);
                }
                // Mobile-specific actions are added only for reports without an offline form, and
                // the current network state is passed in.
                if(report.getOfflineFormLinkName() == null) {
                    ZCReport.Companion.addMobileSpecificActions(report, zcRecordAction, ZCBaseUtil.isNetworkAvailable(context), false);
                }
                zcRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                zcRecordAction.setRevealFirstAction(true);
            } else {
                // May be null, which the null checks below allow for; the method can then return
                // null.
                zcRecordAction = report.getNavigationMenuAction();
            }

            if(removeOfflineActions && zcRecordAction != null && zcRecordAction.getActions() != null) {
                List<ZCAction> listActiontoBeAdded = zcRecordAction.getActions();
                for(int rowIndex = 0;rowIndex < listActiontoBeAdded.size();rowIndex++) {
                    ZCActionType zcActionType =  listActiontoBeAdded.get(rowIndex).getType();
                    // With removeOfflineActions set, the offline, online, push notification and
                    // send-as-link actions are dropped.
                    if(zcActionType.equals(ZCActionType.SAVE_OFFLINE) || zcActionType.equals(ZCActionType.REMOVE_OFFLINE) || zcActionType.equals(ZCActionType.GO_OFFLINE) || zcActionType.equals(ZCActionType.GO_ONLINE) || zcActionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION) || zcActionType.equals(ZCActionType.SEND_AS_LINK)) {
                        // The list from getActions() is edited in place here, not copied.
                        listActiontoBeAdded.remove(rowIndex);
                        // Step back after a removal so the element that shifted into this slot is
                        // also checked. Removing index 2 moves the old index 3 to index 2.
                        rowIndex--;
                    }
                }
            }
        }
        return zcRecordAction;
    }


    public static ZCRecordAction getNavigationActionsForInlineSummary(ZCReport report,ZCHtmlTag zcHtmlTag,boolean filterActions) {
        ZCRecordAction zcRecordAction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report != null) {
            if(report.isIntegrationForm()) {
                return zcRecordAction;
            }
            ZCRecordAction zcRecordActionSum = report.getNavigationMenuActionInSummary();
            // The report's own summary action is returned, and it may be null.
            zcRecordAction = zcRecordActionSum;
            if(filterActions && zcRecordAction != null && zcRecordAction.getActions() != null) {
                List<ZCAction> listActiontoBeAdded = zcRecordAction.getActions();
                // Only when filtering is asked for: standard summaries keep CUSTOM_ACTION entries
                // alone, and custom record summaries keep no actions at all.
                if(!report.isCustomRecordSummary()) {
                    for(int rowIndex = 0;rowIndex < listActiontoBeAdded.size();rowIndex++) {
                        ZCActionType zcActionType =  listActiontoBeAdded.get(rowIndex).getType();
                        if(!zcActionType.equals(ZCActionType.CUSTOM_ACTION)) {
                            // Stepping back keeps adjacent non-custom actions from being skipped
                            // after each shift.
                            listActiontoBeAdded.remove(rowIndex);
                            rowIndex--;
                        }
                    }
                }
                else
                {
                    listActiontoBeAdded.clear();
                }
            }
        }
        return zcRecordAction;
    }

    public static void setTitleForInlineView(RelativeLayout individualViewContainer,ZCHtmlTag zcHtmlTag,ZCReport report) {

        ZCCustomTextView inlineViewTitleTxt = (ZCCustomTextView)individualViewContainer.findViewById(R.id.individual_view_title_textview);
        if(zcHtmlTag != null) {
            // Visibility rules: with no tag the container is hidden. With a title, the title shows
            // the report's display name. Without a title, the container stays visible with the
            // title hidden only if the header menu is allowed.
            individualViewContainer.setVisibility(View.VISIBLE);
            if(zcHtmlTag.hasTitle()) {
                individualViewContainer.setVisibility(View.VISIBLE);
                inlineViewTitleTxt.setVisibility(View.VISIBLE);
                inlineViewTitleTxt.setText(ZCBaseUtil.getDisplayNameFromLinkName(report.getComponentName()));
                if(zcHtmlTag.getHeaderTextColor() != -1) {
                    inlineViewTitleTxt.setTextColor(zcHtmlTag.getHeaderTextColor());
                }
            }
            else {
                if (zcHtmlTag.isHeaderMenuAllowed()) {
                    inlineViewTitleTxt.setVisibility(View.GONE);
                    individualViewContainer.setVisibility(View.VISIBLE);
                } else {
                    individualViewContainer.setVisibility(View.GONE);
                }
            }
        }
        else {
            individualViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for a null value and the value untouched when addImageSrcWithURL is false.
     */
    public static String getFileUploadUrlForSubformImageValue(String value,ZCReport zcReport,ZCRecord zcRecord,int height,boolean addImageSrcWithURL,String cookie)
    {
        if(value == null)
        {
            return "";
        }
        if(addImageSrcWithURL == false)
        {
            return value;
        }
        // Only values with a literal img src, with or without spaces around "=", are parsed.
        // Anything else is returned unchanged.
        if(value.contains("<img src = \"") || value.contains("<img src=\""))
        {
            Document document = Jsoup.parse(value);
            Elements images = document.select("img");
            for(Element imgElement:images)
            {
                if(imgElement.hasAttr("src"))
                {
                    String imageSrcValue = imgElement.attr("src");
                    if(imageSrcValue.startsWith("/") || imageSrcValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || imageSrcValue.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
                        String[] imagesplitvalue = imageSrcValue.split("/");
                        // The third-from-last path segment is taken as the field link name and the
                        // last as the file name. "/a/b/photo/x/file.jpg" splits into six parts,
                        // which gives "photo" and
                        // "file.jpg&zcDownloadType=image&fieldLinkName=photo&recLinkID=<record
                        // id>".
                        String fieldLinkName = imagesplitvalue[imagesplitvalue.length - 3];
                        String params = "zcDownloadType=image&fieldLinkName=" + fieldLinkName + "&recLinkID=" + zcRecord.getRecordId();
                        imageSrcValue = imagesplitvalue[imagesplitvalue.length - 1] + "&" + params;
                        imageSrcValue = ZOHOCreator.getFileDownloadURL(imageSrcValue, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, "710",cookie);
                    }
                    else if(!imageSrcValue.startsWith("https://") && !imageSrcValue.startsWith("http://") && !imageSrcValue.contains("/") && zcReport != null) {
                        imageSrcValue = ZOHOCreator.getFileDownloadURL(imageSrcValue, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, "710",cookie);
                    }

                    imgElement.attr("src",imageSrcValue);
                    imgElement.attr("height","auto");
                    imgElement.attr("width","auto");
                    String style = imgElement.attr("style");
                    // The size limit is put before any existing style, so declarations already in
                    // the style come later and win for the same property.
                    String newStyle = "max-width:"+height+"px; max-height:"+height+"px;";
                    if(style!= null && !style.isEmpty())
                    {
                        style = newStyle + style;
                    }
                    else
                    {
                        style = newStyle;
                    }
                    imgElement.attr("style",style);
                }
            }
            // Jsoup wraps a fragment in html, head and body elements, so the returned string is a
            // whole document, not the original fragment.
            value = document.toString();
        }
        return value;
    }

    public static void setCustomFilterEnableState(boolean isInlineView, ZCBaseActivity zcBaseActivity, ZCReport report, ZCHtmlTag zcHtmlTag, View inlineViewContainer, boolean isFilterTobeEnabled, boolean enableIcon) {
        if(!isInlineView) {
            setEnabledPropertyForView(zcBaseActivity.findViewById(R.id.tool_bar_custom_layout),isFilterTobeEnabled);
            // The drop-down icon is touched only when the report has custom filters and enableIcon
            // is set. Disabling removes it.
            if (report.getCustomFilters().size() > 0 && enableIcon) {
                ZCCustomTextView actionbarTitleText = (ZCCustomTextView) zcBaseActivity.findViewById(R.id.actionBarTitle);
                if (isFilterTobeEnabled) {
                    setDropDownIconToCustomFilter(actionbarTitleText, zcBaseActivity, false, zcHtmlTag);
                } else {
                    actionbarTitleText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        else
        {
            ZCCustomTextView titleOfCustomFilterTextView = (ZCCustomTextView)inlineViewContainer.findViewById(R.id.individual_view_title_textview);
            setEnabledPropertyForView(titleOfCustomFilterTextView,isFilterTobeEnabled);
            if(report.getCustomFilters().size() > 0 && enableIcon) {
                if (isFilterTobeEnabled) {
                    setDropDownIconToCustomFilter(titleOfCustomFilterTextView, zcBaseActivity, true, zcHtmlTag);
                } else {
                    titleOfCustomFilterTextView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    public static void setCustomFilterView(final ZCViewCustomFilterHelper zcViewCustomFilterHelper, final ZCReport zcReport,final ZCBaseActivity zcBaseActivity, final boolean isInlineView, final View inlineViewContainer,final ZCHtmlTag zcHtmlTag) {
        final ZCCustomTextView actionbarTitleText;
        final View dummyViewPositionIndicator;
        if(isInlineView)
        {
            actionbarTitleText = (ZCCustomTextView)inlineViewContainer.findViewById(R.id.individual_view_title_textview);
            dummyViewPositionIndicator = actionbarTitleText;
        }
        else {
            actionbarTitleText = (ZCCustomTextView) zcBaseActivity.findViewById(R.id.actionBarTitle);
            dummyViewPositionIndicator = zcBaseActivity.findViewById(R.id.dummyview_for_popup_location);
            // The hidden placeholder is made visible before it is used as the popup anchor in the
            // toolbar case.
            dummyViewPositionIndicator.setVisibility(View.VISIBLE);
        }
        // Clear the old listener first so a popup from an earlier call is not left bound when the
        // report now has no filters.
        actionbarTitleText.setOnClickListener(null);
        if (zcReport.getSelectedCustomFilter() != null) {
            actionbarTitleText.setText(zcReport.getSelectedCustomFilter().getName());
        } else {
            actionbarTitleText.setText(zcReport.getComponentName());
        }
        if (zcReport.getCustomFilters() != null && zcReport.getCustomFilters().size() > 0) {

            setDropDownIconToCustomFilter(actionbarTitleText,zcBaseActivity,isInlineView,zcHtmlTag);
            final float scale = zcBaseActivity.getResources().getDisplayMetrics().density;
            int width = zcBaseActivity.getWindowManager().getDefaultDisplay().getWidth();
            List<String> listOfSortings = new ArrayList<>();
            listOfSortings.add(zcReport.getComponentName());
            final List<ZCCustomFilter> listOfCustomFilters = zcReport.getCustomFilters();
            for (int rowIndex = 0; rowIndex < listOfCustomFilters.size(); rowIndex++) {
                String sortByLinkName = listOfCustomFilters.get(rowIndex).getName();
                listOfSortings.add(sortByLinkName);
            }
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(zcBaseActivity, ZCCustomTextStyle.NORMAL));
            final PopupMenu popupMenu = new PopupMenu(zcBaseActivity, dummyViewPositionIndicator, Gravity.CENTER);
            SpannableStringBuilder filterName = new SpannableStringBuilder(zcReport.getComponentName());
            filterName.setSpan(typefaceSpan, 0, filterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The menu order identifies the entry: 0 is the report itself, n is custom filter n - 1
            popupMenu.getMenu().add(0, 0, 0, filterName);
            int menuItemOrderId = 1;
            for (int rowIndex = 0; rowIndex < listOfCustomFilters.size(); rowIndex++, menuItemOrderId++) {
                SpannableStringBuilder filterNameList = new SpannableStringBuilder(listOfCustomFilters.get(rowIndex).getName());
                filterNameList.setSpan(typefaceSpan, 0, filterNameList.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                popupMenu.getMenu().add(0, 0, menuItemOrderId, filterNameList);
            }
            final ZCCustomTextView textView = actionbarTitleText;
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                    String title = item.getTitle().toString();
                    textView.setText(item.getTitle().toString());
                    boolean viewChanged = false;
                    // Choosing the report entry clears the selection. A reload is requested only
                    // if a filter was selected before, so choosing the same entry twice does
                    // nothing.
                    if (item.getOrder() == 0) {
                        if(zcReport.getSelectedCustomFilter() != null) {
                            viewChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(null);
                    } else {
                        // Order 1 maps to element 0 of listOfCustomFilters, so this list must stay
                        // the same list that filled the menu above. Order 3, for example, selects
                        // filter index 2.
                        ZCCustomFilter zcCustomFilter = listOfCustomFilters.get(item.getOrder() - 1);
                        if(zcReport.getSelectedCustomFilter() == null || zcReport.getSelectedCustomFilter().equals(zcCustomFilter) == false) {
                            viewChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(zcCustomFilter);
                    }
                    // Reload only when the selection really changed. With a null helper, only the
                    // title and the report's selection are updated.
                    if (zcViewCustomFilterHelper != null && viewChanged == true) {
                        zcViewCustomFilterHelper.setStateAndStartAsyncTask(10, null);
                    }
                    return false;
                }
            });
            actionbarTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when a helper exists and allows it.
                    if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                        popupMenu.show();
                    }
                }
            });
            // In the toolbar case the whole custom toolbar layout also opens the popup, if that
            // layout exists.
            if(isInlineView == false) {
                if(zcBaseActivity.findViewById(R.id.tool_bar_custom_layout) != null) {
                    zcBaseActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                                popupMenu.show();
                            }
                        }
                    });
                }
            }
        }
        else {
            actionbarTitleText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }

    public interface ZCViewCustomFilterHelper {
        boolean canShowCustomFilterList();
        void setStateAndStartAsyncTask(int type, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam);
    }

    /**
     * Any parse failure, such as a null, malformed or unknown color, returns defaultColor.
     */
    public static int getColorCodeForString(String hexColor, int defaultColor)
    {
        int colorCode;
        try
        {
            colorCode = Color.parseColor(hexColor);
        }
        catch (Exception e)
        {
            colorCode = defaultColor;
            Log.e("",e.toString());
        }
        return colorCode;
    }

    public static void setImageFieldLinkNamesForQuickView(ZCReport report,View contentView) {
        // Computed once per report. An empty result also counts as computed, so later calls do not
        // scan again.
        if (report.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imagefieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(report,imagefieldLinkNames,contentView);
            report.setImageFieldLinkNamesInQuickView(imagefieldLinkNames);
        }
    }

    private static void addImageFieldLinkNamesFromView(ZCReport report,List<String> imagefieldLinkNames,View contentView) {
        // Only LinearLayout, FrameLayout and ImageView tags are read, but every ViewGroup is
        // descended below.
        if(contentView instanceof LinearLayout || contentView instanceof FrameLayout || contentView instanceof ImageView) {
            Object tagObject = contentView.getTag(R.id.field_names_tag);
            if(contentView instanceof CustomImageView) {
                CustomImageView customImageView = (CustomImageView) contentView;

            }
            else if(contentView instanceof ZMLElementLayout)
            {
                ZMLElementLayout zmlElementLayout = (ZMLElementLayout)contentView;
            }

            if(tagObject != null && tagObject instanceof String) {
                String imagePlaceHolder = (String) tagObject;
                if(imagePlaceHolder.contains("${") && imagePlaceHolder.contains("}")) {
                    // The text between the first "${" and the first "}" is the field name:
                    // "${Photo}" gives "Photo". It is kept only for IMAGE columns, and a field
                    // referenced by several views is added once per view.
                    String fieldSublink = imagePlaceHolder.substring(imagePlaceHolder.indexOf("${") + 2, imagePlaceHolder.indexOf("}"));
                    ZCField column = report.getColumn(fieldSublink);
                    if (column != null && ZCFieldType.IMAGE.equals(column.getType())) {
                        imagefieldLinkNames.add(fieldSublink);
                    }
                }
            }
        }
        if(contentView instanceof ViewGroup) {
            int childCount = ((ViewGroup)contentView).getChildCount();
            for(int rowIndex = 0;rowIndex < childCount;rowIndex++) {
                View childView = ((ViewGroup)contentView).getChildAt(rowIndex);
                addImageFieldLinkNamesFromView(report,imagefieldLinkNames,childView);
            }
        }
    }

}
