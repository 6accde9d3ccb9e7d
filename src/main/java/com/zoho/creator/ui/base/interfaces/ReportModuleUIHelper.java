/*
 * Extends the component hooks with report-only ones: fragments that embed a report or a record
 * summary in a page, intents for a record summary and for the detail view, same-window and popup
 * open-URL handling, print or PDF output for one record, the records of a report and the floating
 * button's visibility.
 */
package com.zoho.creator.ui.base.interfaces;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.ui.base.InlineFragment;
import com.zoho.creator.ui.base.interfaces.report.InlineReportHelper;

import java.util.List;

public interface ReportModuleUIHelper extends ComponentUIHelper {

    void showHideFloatingButton(boolean isVisible);
    Fragment getFragmentForEmbedView(ZCComponent flowComponent, ZCHtmlTag zcHtmlTag, int flowButtonId, InlineReportHelper inlineReportHelper, boolean showFooterLayout, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper, ReportProperties reportProperties);

    void refreshReportOnRelatedElementChangeInPage(Fragment reportFragment);
    Fragment getFragmentForEmbedRecordSummary(ZCComponent embedComponent, ZCHtmlTag zcHtmlTag, boolean showFooterLayout, String rowId);
    Intent getIntentToOpenRecordSummary(AppCompatActivity activity, ZCComponent embedComponent);
    /**
     * Takes no record position, unlike the form helper's method of the same name.
     */
    boolean handleSameWindowOpenUrl(AppCompatActivity activity, Intent intent, String url);
    void onOpenUrlInPopupSameWindowHandled(AppCompatActivity activity, Intent openUrlIntent);
    /**
     * One method serves both outputs, chosen by isPrint, for the record with the given id inside
     * the given container component.
     */
    void doPrintOrPDFActionForRecord(AppCompatActivity activity,ZCComponent moduleContainerComponent,String recordId, boolean isPrint);
    List<ZCRecord> getRecords(ZCReport zcReport);
    Intent getDetailViewActivityIntent(AppCompatActivity activity);
}
