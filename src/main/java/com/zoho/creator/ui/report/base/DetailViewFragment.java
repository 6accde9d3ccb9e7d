/*
 * Builds one record's summary as a vertical column inside a scroll view, with one container per
 * detail datablock of the report. showRecord clears and rebuilds every container. A plain block is
 * filled at once through showDatablock; a related block gets a progress bar and a
 * RelatedViewDownloaderTask, and stays in that state until showDatablock is called for it with its
 * report. blockLayouts maps each block to its current container. pendingRelatedTasks counts the
 * tasks still outstanding per block, so only the newest result for a block is drawn. The embed
 * path first fetches the report in a ZCAsyncTask and then runs the same showRecord.
 */
package com.zoho.creator.ui.report.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.ui.base.ZCAsyncTask;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.ZCTaskInvoker;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;

import java.util.HashMap;
import java.util.List;

/**
 * One record's summary: the report's detail datablocks, each under its title. The record's own
 * block lists its fields' names and values (ZCViewUtil renders each value by its field's type;
 * an image opens full screen, a file downloads on a tap), or draws the block's ZML layout; a
 * related block lists the records of its related report that belong to this record, loaded by a
 * RelatedViewDownloaderTask. The summary's report is its view interface's (the detail pager's or
 * the table view's), or, embedded in a page, the record's own report, loaded when shown.
 */
public class DetailViewFragment extends ZCFragment {

    private ZCRecord zcRecord;
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
    private ZCViewInterface zcViewInterface;
    private ZCComponent embedComponent;
    private String embedRecordId;
    private ZCReport embedReport;
    private View fragmentView;
    private LinearLayout blocksLayout;
    private final HashMap<ZCDatablock, LinearLayout> blockLayouts = new HashMap<>();
    /**
     * Not cleared by showRecord, so tasks still running from an earlier build stay counted.
     */
    private final HashMap<ZCDatablock, Integer> pendingRelatedTasks = new HashMap<>();

    public DetailViewFragment() {
    }

    /**
     * The report comes from the view interface; the file download helper is kept only to be handed
     * out by its getter.
     */
    public DetailViewFragment(ZCRecord zcRecord, int pageNo, List<ZCTab> zcTabs, boolean isFromTableView,
                              ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, ZCViewInterface zcViewInterface) {
        this.zcRecord = zcRecord;
        this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
        this.zcViewInterface = zcViewInterface;
    }

    /**
     * A page's embedded summary of the record of that ID in the component's report.
     */
    public DetailViewFragment(ZCComponent embedComponent, String embedRecordId) {
        this.embedComponent = embedComponent;
        this.embedRecordId = embedRecordId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ScrollView holds blocksLayout as its single child, so a summary longer than the
        // screen scrolls.
        ScrollView scrollView = new ScrollView(getContext());
        blocksLayout = new LinearLayout(getContext());
        blocksLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = ZCBaseUtil.dp2px(15, getContext());
        // The top padding is half the side padding in pixels, with integer division: 15dp at
        // density 2 gives 30px at the sides and 15px at the top.
        blocksLayout.setPadding(padding, padding / 2, padding, padding);
        scrollView.addView(blocksLayout);
        fragmentView = scrollView;
        // Without a record or an embed component the view stays empty.
        if (zcRecord != null) {
            showRecord();
        } else if (embedComponent != null) {
            loadEmbedRecord();
        }
        return fragmentView;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void reloadComponent() {
        if (embedComponent != null) {
            loadEmbedRecord();
        } else {
            showRecord();
        }
    }

    public ZCViewUtil.OnPostSummaryFileDownloadActionsHelper getOnPostFileDownloadActionsHelper() {
        return onPostFileDownloadActionsHelper;
    }

    /**
     * The record shown is now at this page (its position among the report's records, from 1),
     * after the report's records changed.
     */
    public void setPageNo(ZCReport zcReport, int pageNo) {
        List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
        // Positions start at 1, so page 3 shows records.get(2); a page out of range leaves the
        // record as it was.
        if (pageNo > 0 && pageNo <= records.size()) {
            zcRecord = records.get(pageNo - 1);
            // Before onCreateView only the record is stored, and onCreateView shows it later.
            if (blocksLayout != null) {
                showRecord();
            }
        }
    }

    /**
     * The summary fits the sheet again after the sheet's size changed.
     */
    public void updateSummaryLayoutSize() {
        if (fragmentView != null) {
            fragmentView.requestLayout();
        }
    }

    private ZCReport getReport() {
        // Once the embedded report is loaded it takes precedence; with neither report, showRecord
        // draws nothing.
        if (embedReport != null) {
            return embedReport;
        }
        return zcViewInterface != null ? zcViewInterface.getZCView() : null;
    }

    /**
     * The screen that keeps the record's images and runs its actions: the view interface's
     * fragment, or this one when embedded.
     */
    private ZCFragment getContainerFragment() {
        if (zcViewInterface != null && zcViewInterface.getFragment() instanceof ZCFragment) {
            return (ZCFragment) zcViewInterface.getFragment();
        }
        return this;
    }

    private void showRecord() {
        // Both the views and the block map are reset, so a result for a block that is not in the
        // new build finds no container in showDatablock.
        blocksLayout.removeAllViews();
        blockLayouts.clear();
        ZCReport zcReport = getReport();
        // Returns after the clearing, leaving an empty summary rather than the old one.
        if (zcReport == null || zcRecord == null) {
            return;
        }
        for (ZCDatablock datablock : zcReport.getDetailViewDatablocksList()) {
            LinearLayout blockLayout = new LinearLayout(getContext());
            blockLayout.setOrientation(LinearLayout.VERTICAL);
            // The title is shown only when the block's header is enabled and its title is not
            // empty.
            if (datablock.isHeaderEnabled() && !TextUtils.isEmpty(datablock.getTitle())) {
                TextView titleView = new ZCCustomTextView(getContext(), null);
                titleView.setText(datablock.getTitle());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTextColor(ZCBaseUtil.getThemeColor(getActivity()));
                titleView.setPadding(0, ZCBaseUtil.dp2px(15, getContext()), 0, ZCBaseUtil.dp2px(5, getContext()));
                blockLayout.addView(titleView);
            }
            blocksLayout.addView(blockLayout);
            blockLayouts.put(datablock, blockLayout);
            if (datablock.getBlockType() == 2) {
                blockLayout.addView(new ProgressBar(getContext()));
                // One more pending task for this block. After two rebuilds in a row the count is
                // 2: the first result brings it to 1 and is dropped, the second brings it to 0 and
                // is drawn.
                pendingRelatedTasks.put(datablock, pendingRelatedTasks.containsKey(datablock) ? pendingRelatedTasks.get(datablock) + 1 : 1);
                // The fragment and the report are handed to the task, and it runs on the serial
                // executor.
                new RelatedViewDownloaderTask(getActivity(), zcRecord, getContainerFragment(), this, zcReport, datablock)
                        .executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR);
            } else {
                showDatablock(datablock, zcReport);
            }
        }
    }

    /**
     * Fills the datablock's place with its values: the record's, or for a related block the
     * records of its report (null when they could not be loaded).
     */
    void showDatablock(ZCDatablock datablock, ZCReport blockReport) {
        // related tasks run serially, so a result is stale while a later task for the block is pending
        if (datablock.getBlockType() == 2 && pendingRelatedTasks.containsKey(datablock)) {
            // The count stays in the map at 0, and the next build raises it again from there.
            int pending = pendingRelatedTasks.get(datablock) - 1;
            pendingRelatedTasks.put(datablock, pending);
            if (pending > 0) {
                return;
            }
        }
        LinearLayout blockLayout = blockLayouts.get(datablock);
        // Skips blocks with no container in the current build, and skips drawing once the fragment
        // has no activity.
        if (blockLayout == null || getActivity() == null) {
            return;
        }
        // Removes the progress bar only if it is still the last child, which is where showRecord
        // put it.
        if (blockLayout.getChildAt(blockLayout.getChildCount() - 1) instanceof ProgressBar) {
            blockLayout.removeViewAt(blockLayout.getChildCount() - 1);
        }
        // A plain block always shows this fragment's own record, laid out with the report it was
        // given.
        if (datablock.getBlockType() != 2) {
            addRecordValues(blockLayout, blockReport, datablock, zcRecord);
            return;
        }
        // A null report shows the error text; a report with no records shows the no-records text.
        if (blockReport == null || blockReport.getRecords().isEmpty()) {
            blockLayout.addView(getTextView(getString(blockReport == null ? R.string.commonerror_erroroccured : R.string.commonerror_norecords),
                    R.color.rec_summary_lft_col_txt_color_like_crm));
            return;
        }
        // a related record is shown as its report's summary shows it
        ZCDatablock recordsBlock = blockReport.getDetailViewDatablocksList().isEmpty() ? null : blockReport.getDetailViewDatablocksList().get(0);
        for (ZCRecord record : blockReport.getRecords()) {
            // The count includes the title view. With a title, the first record sees one child and
            // gets no line; each later record gets a 1px line placed 10dp below the previous
            // record.
            if (blockLayout.getChildCount() > 1) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rec_summary_lft_col_txt_color_like_crm));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.topMargin = ZCBaseUtil.dp2px(10, getContext());
                blockLayout.addView(line, lineParams);
            }
            addRecordValues(blockLayout, blockReport, recordsBlock, record);
        }
    }

    private void addRecordValues(LinearLayout layout, ZCReport zcReport, ZCDatablock datablock, ZCRecord record) {
        if (datablock == null) {
            return;
        }
        // -2 is the table layout: the fields' names and values; any other, the block's ZML layout
        if (datablock.getLayoutType() != -2) {
            // buildLayoutModel is called before getItemLayout, which can return null; in that case
            // the block adds nothing.
            RecordItemLayoutBuilder layoutBuilder = new RecordItemLayoutBuilder(getActivity(), zcReport, 2, datablock);
            layoutBuilder.buildLayoutModel();
            View itemLayout = layoutBuilder.getItemLayout();
            if (itemLayout != null) {
                // Fills the layout's views with this record's values; the container fragment and
                // this fragment are both passed in for the field actions.
                ZCViewUtil.setRecordValuesForViews(itemLayout, record, getActivity(), getContainerFragment(), this, datablock, zcReport, false, false, true, zcReport);
                layout.addView(itemLayout);
            }
            return;
        }
        // Fields follow the block's order. A field with no column in the report, or with no value
        // in the record, is skipped, so neither its name nor its value appears.
        for (String fieldName : datablock.getDatablockFieldsStringList()) {
            ZCColumn column = zcReport.getColumn(fieldName);
            ZCRecordValue recordValue = column != null ? record.getRecordValueWithField(column) : null;
            if (recordValue == null) {
                continue;
            }
            TextView nameView = getTextView(column.getDisplayName(), R.color.rec_summary_lft_col_txt_color_like_crm);
            nameView.setPadding(0, ZCBaseUtil.dp2px(8, getContext()), 0, 0);
            layout.addView(nameView);
            layout.addView(getValueView(zcReport, datablock, record, recordValue));
        }
    }

    private View getValueView(ZCReport zcReport, ZCDatablock datablock, final ZCRecord record, final ZCRecordValue recordValue) {
        ZCFieldType type = recordValue.getField().getType();
        // Media fields get a layout of child views from ZCViewUtil; every other type becomes one
        // text view.
        if (type == ZCFieldType.IMAGE || type == ZCFieldType.SIGNATURE || type == ZCFieldType.FILE_UPLOAD
                || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
            LinearLayout mediaLayout = new LinearLayout(getContext());
            mediaLayout.setOrientation(LinearLayout.VERTICAL);
            ZCViewUtil.setRecordValuesForMediaField(getActivity(), mediaLayout, zcReport, datablock, record, recordValue, getContainerFragment(), this, onPostFileDownloadActionsHelper);
            // each image of the value opens full screen
            for (int i = 0; i < mediaLayout.getChildCount(); i++) {
                // Each child's holder is read from its tag. A file upload holder is unwrapped to
                // its image holder, and the child index i is the position given to the preview.
                Object holder = mediaLayout.getChildAt(i).getTag(R.id.holder_id);
                if (holder instanceof RelatedViewDownloaderTask.FileUploadViewHolder) {
                    holder = ((RelatedViewDownloaderTask.FileUploadViewHolder) holder).getImageFieldViewHolder();
                }
                if (holder instanceof RelatedViewDownloaderTask.ImageFieldViewHolder) {
                    final int position = i;
                    ImageView imageView = ((RelatedViewDownloaderTask.ImageFieldViewHolder) holder).imageView;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openImagePreview(record, recordValue, position);
                        }
                    });
                }
            }
            return mediaLayout;
        }
        TextView valueView = getTextView("", android.R.color.black);
        valueView.setText(ZCViewUtil.setTextProperty(zcReport, record, recordValue, null, getActivity(), valueView, true, getContainerFragment(), false));
        return valueView;
    }

    private void openImagePreview(ZCRecord record, ZCRecordValue recordValue, int position) {
        Intent intent = new Intent(getActivity(), SummaryImagePreviewActivity.class);
        // The display value is split on ", " and indexed by the position: "a.jpg, b.jpg" at
        // position 1 sends "b.jpg".
        intent.putExtra("BITMAP_KEY", recordValue.getDisplayValue().split(", ")[position]);
        intent.putExtra("SUMMARY_CURRENT_RECORD_ID", record.getRecordId());
        intent.putExtra("IS_OFFLINE_FLOW", false);
        intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
        intent.putExtra("IMAGE_POS_IN_FIELD", position);
        // IS_SIGNATURE is set only for signature fields and left unset for the others.
        if (recordValue.getField().getType() == ZCFieldType.SIGNATURE) {
            intent.putExtra("IS_SIGNATURE", true);
        }
        startActivity(intent);
    }

    private TextView getTextView(String text, int colorId) {
        ZCCustomTextView textView = new ZCCustomTextView(getContext(), null);
        textView.setText(text);
        // The colour argument is a resource id, resolved with ContextCompat, not a colour value.
        textView.setTextColor(ContextCompat.getColor(getContext(), colorId));
        return textView;
    }

    /**
     * The embedded record's report, with that record alone, then its summary.
     */
    private void loadEmbedRecord() {
        ZCAsyncTask task = new ZCAsyncTask(new ZCTaskInvoker() {
            @Override
            public android.content.Context getContext() {
                return getActivity();
            }

            @Override
            public void doInBackground() throws ZCException, CloneNotSupportedException {
                // The query string is cleared before the fetch, and the record ID is passed so the
                // report comes back with that record.
                embedComponent.setQueryString(null);
                embedReport = ZOHOCreatorReportUtil.INSTANCE.getReport(embedComponent, true, embedRecordId, true);
            }

            @Override
            public void onPostExecute() {
                // The record is looked up by its ID in the fetched report; if it is not found,
                // showRecord leaves the summary empty.
                zcRecord = embedReport.getRecord(embedRecordId);
                showRecord();
            }

            @Override
            public int getProgressBarId() {
                return 0;
            }

            @Override
            public int getReloadPageId() {
                return 0;
            }

            @Override
            public boolean getShowCrouton() {
                return false;
            }

            @Override
            public void setShowCrouton(boolean showCrouton) {
            }
        });
        // Runs again on each reloadComponent, replacing embedReport with a new fetch.
        task.execute();
    }
}
