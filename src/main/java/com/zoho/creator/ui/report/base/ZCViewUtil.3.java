package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.MultiSearchInputEditText;
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZCViewUtil {

    public static void updateFooterMenuLayout(View view, LinearLayout linearLayout, final Activity mActivity, ZCReport zcReport, final ZCComponent zcComponent, ZCRecordAction recordAction, final ZCFragment fragment, final SwipeMenuListView swipeMenuListView, final TabletReportActionsDialogFragment.TabletReportActionsHelper tabletReportActionsHelper, boolean isEmbedded, final ZCViewInterface zcView, ZCHtmlTag htmlTag) {
        if (linearLayout != null && view != null) {
            // Without a report or fragment, nothing can be shown or acted on, so both the footer
            // and its companion view are hidden (8 is GONE).
            if (zcReport == null || fragment == null) {
                linearLayout.setVisibility(8);
                view.setVisibility(8);
                return;
            }
            // A missing record action is treated as no actions, so only the records count is
            // built.
            List actions = recordAction != null ? recordAction.getActions() : new ArrayList();
            // With no actions and the count hidden, an embedded footer would be empty, so both
            // views are hidden.
            if (actions.size() <= 0 && isEmbedded && htmlTag != null && !htmlTag.isShowRecordsCount()) {
                linearLayout.setVisibility(8);
                view.setVisibility(8);
                return;
            }
            linearLayout.setVisibility(0);
            if (isEmbedded) {
                view.setVisibility(8);
            } else {
                view.setVisibility(0);
            }
            // Clearing first makes repeated calls rebuild the footer instead of appending a second
            // set of buttons.
            linearLayout.removeAllViews();
            for (int i = 0; i < actions.size(); i++) {
                final ZCAction action = (ZCAction) actions.get(i);
                int filteredCount = 0;
                // This is the fallback icon for action types not matched below.
                String iconText = mActivity.getResources().getString(R.string.icon_report_searchby);
                if (action.getType() == ZCActionType.SEARCH) {
                    filteredCount = getSearchCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_report_searchby);
                } else if (action.getType() == ZCActionType.SORT) {
                    filteredCount = getSortedColumnsCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_sort);
                } else if (action.getType() == ZCActionType.GROUP_BY) {
                    filteredCount = getGroupedColumnsCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_groupby);
                } else if (action.getType() == ZCActionType.FILTER) {
                    filteredCount = getFilteredCount(zcReport);
                    iconText = mActivity.getResources().getString(R.string.icon_filter);
                } else if (action.getType() == ZCActionType.SHOW_HIDE_COLUMN) {
                    iconText = mActivity.getResources().getString(R.string.icon_show_hide_column);
                }
                View menuIconView = getMenuIconView(mActivity, linearLayout, iconText, filteredCount);
                menuIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tablets, when a helper is supplied, the dialog fragment takes over
                        // and executeAction is not called.
                        if (tabletReportActionsHelper != null) {
                            Activity activity = mActivity;
                            TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(activity, tabletReportActionsHelper, action, ZCBaseUtil.getThemeColor(activity));
                            return;
                        }
                        executeAction(mActivity, fragment, action, -1, -1, -1, swipeMenuListView, zcReport, true, zcView);
                    }
                });
                linearLayout.addView(menuIconView);
            }
            // The action buttons stay, but the records count is left out entirely.
            if (htmlTag != null && !htmlTag.isShowRecordsCount()) {
                return;
            }
            final ZCCustomTextView recordsCountTextView = new ZCCustomTextView(mActivity, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
            // 8388613 is Gravity.END, which pins the count to the trailing edge in both LTR and
            // RTL.
            layoutParams.gravity = 8388613;
            // END | CENTER_VERTICAL
            recordsCountTextView.setGravity(8388629);
            recordsCountTextView.setLayoutParams(layoutParams);
            recordsCountTextView.setMaxLines(1);
            recordsCountTextView.setTextColor(Color.parseColor("#4F4F4F"));
            recordsCountTextView.setIsFixedFontSize(true);
            // Unit 1 is dip. The fixed font size keeps the count from following the app's
            // font-size setting.
            recordsCountTextView.setTextSize(1, 14.0f);
            recordsCountTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD);
            recordsCountTextView.setPaddingRelative(ZCBaseUtil.dp2px(13, mActivity), 0, ZCBaseUtil.dp2px(14, mActivity), 0);
            // A fixed tag lets this view be located with findViewWithTag without an id.
            recordsCountTextView.setTag("records_count_textview");
            recordsCountTextView.setText(getRecordsCountString(mActivity, zcReport.getTotalNoOfRecords(), zcReport.isAggregateSummaryEnabled()));
            // Only when aggregate summary is enabled does the count become a tappable,
            // theme-colored entry.
            if (zcReport.isAggregateSummaryEnabled()) {
                if (Build.VERSION.SDK_INT >= 21) {
                    ViewCompat.setBackground(recordsCountTextView, getRecordItemRippleDrawable(null));
                } else {
                    ViewCompat.setBackground(recordsCountTextView, mActivity.getResources().getDrawable(R.drawable.listview_selector));
                }
                recordsCountTextView.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                recordsCountTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Phones open a separate activity. The report and component are stored
                        // before launching so they are set when it starts.
                        if (!ZOHOCreator.INSTANCE.isTablet(mActivity)) {
                            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                            Intent intent = new Intent(mActivity, ReportAggregateSummaryActivity.class);
                            ZCBaseUtil.setUserObject("ReportBaseComponent", zcComponent);
                            mActivity.startActivity(intent);
                            return;
                        }
                        ReportAggregateSummaryFragment reportAggregateSummaryFragment = new ReportAggregateSummaryFragment();
                        FragmentTransaction beginTransaction = fragment.getChildFragmentManager().beginTransaction();
                        beginTransaction.replace(R.id.aggregate_frameLayout_for_fragment, reportAggregateSummaryFragment);
                        // commitAllowingStateLoss does not throw after the state has been saved,
                        // but the replacement may be lost if the state is restored.
                        beginTransaction.commitAllowingStateLoss();
                        ((CustomDrawerLayout) fragment.getFragmentView().findViewById(R.id.parent_drawer_layout)).openDrawer(5);
                    }
                });
                // The guide is skipped for embedded footers. It shows only while the preference
                // still allows it, and it is turned off below once shown.
                if (!isEmbedded && isNeedToShowOnBoarding(mActivity, "SHOW_AGGR_SUMMARY_GUIDE_INFO")) {
                    // The 250 ms delay anchors the tooltip after the views just added have been
                    // posted to the layout queue.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Tooltip tooltip = Tooltip.Companion.create(mActivity);
                            tooltip.withMessage(mActivity.getResources().getString(R.string.recordlisting_aggrsummary_guideinfo));
                            tooltip.setTooltipColor(Color.parseColor("#616161"));
                            tooltip.setTextPadding(ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(10, mActivity), ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(13, mActivity));
                            tooltip.setTextColor(-1);
                            tooltip.setMaxXOffset(ZCBaseUtil.dp2px(5, mActivity));
                            tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, mActivity));
                            tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(20, mActivity), ZCBaseUtil.dp2px(9, mActivity));
                            tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, mActivity));
                            tooltip.setyOffset(ZCBaseUtil.dp2px(14, mActivity));
                            tooltip.setBackgroundTouchable(true);
                            tooltip.show(recordsCountTextView);
                            tooltip.setTooltipClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the tooltip behaves like tapping the count. The
                                    // tooltip closes 100 ms later, after the click has started its
                                    // navigation.
                                    recordsCountTextView.callOnClick();
                                    tooltip.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tooltip.dismiss();
                                        }
                                    }, 100L);
                                }
                            });
                            // Cleared right after showing, so the guide appears at most once per
                            // stored preference.
                            updateReportPreference(mActivity, "SHOW_AGGR_SUMMARY_GUIDE_INFO", false);
                        }
                    }, 250L);
                }
            }
            FrameLayout frameLayout = new FrameLayout(mActivity);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            frameLayout.addView(recordsCountTextView);
            linearLayout.addView(frameLayout);
        }
    }

    /**
     * The label is grey when the count is not tappable and plain when it opens the aggregate
     * summary.
     */
    public static SpannableStringBuilder getRecordsCountString(Activity mActivity, int totalRecordsCount, boolean isAggregateSummaryEnabled) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mActivity.getString(R.string.ui_label_totalrecords) + ": ");
        if (!isAggregateSummaryEnabled) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the count appended below does not inherit
            // the grey. For "Total Records: 42", only the label and ": " turn grey and "42" keeps
            // the view's own color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#8F8E94")), 0, spannableStringBuilder.length(), 33);
        }
        // Formatting with the default locale renders the digits in that locale's numerals rather
        // than always as ASCII.
        spannableStringBuilder.append(String.format(Locale.getDefault(), "%d", Integer.valueOf(totalRecordsCount)));
        return spannableStringBuilder;
    }

    /**
     * Inflates one footer action button showing an icon-font glyph and an optional count badge.
     */
    private static View getMenuIconView(Activity mActivity, ViewGroup parentView, String iconText, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_for_menu_icon, parentView, false);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        } else {
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.listview_selector));
        }
        ZCCustomTextView iconTextView = (ZCCustomTextView) view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = (ZCCustomTextView) view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        // #DE000000 is black at alpha 0xDE (about 87%).
        int parseColor = Color.parseColor("#DE000000");
        iconTextView.setText(iconText);
        iconTextView.setTextColor(parseColor);
        // A zero or negative count hides the badge, so actions without a count (such as show/hide
        // column) never show one.
        if (i <= 0) {
            countTextView.setVisibility(8);
        } else {
            countTextView.setVisibility(0);
            ((GradientDrawable) countTextView.getBackground()).setColor(ZCBaseUtil.getThemeColor(mActivity));
            countTextView.setText("" + i);
        }
        return view;
    }

    private static List<String> getReportSaveOptions(Context mContext) {
        ArrayList<String> options = new ArrayList<>();
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_savetoreport));
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_saveasnewreport));
        options.add(mContext.getResources().getString(R.string.recordlisting_reportsave_label_saveasfilter));
        return options;
    }

    /**
     * Offers three save choices in a single-choice list. Selection is toggled through the adapter
     * and acted on when Next is pressed.
     */
    public static void showReportSaveOptions(final Context mContext, final ZCReport zcReport) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.multisearch_listview_withheader, (ViewGroup) null);
        final Resources resources = mContext.getResources();
        ListView listView = (ListView) view.findViewById(R.id.alert_listview);
        int dpToPx = ZCBaseUtil.dpToPx(10, mContext);
        listView.setPadding(dpToPx, ZCBaseUtil.dpToPx(5, mContext), dpToPx, 0);
        ((ZCCustomTextView) view.findViewById(R.id.title_textview)).setText(mContext.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
        final AlertDialogListAdapter alertDialogListAdapter = new AlertDialogListAdapter(mContext, getReportSaveOptions(mContext));
        listView.setAdapter(alertDialogListAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.setPositiveButton(mContext.getResources().getString(R.string.ui_label_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String checkedItem = alertDialogListAdapter.getCheckedItem();
                // With nothing checked, Next takes no action of its own.
                if (checkedItem == null) {
                    return;
                }
                // The choice is matched by comparing display text against the resource strings, so
                // the three labels must stay distinct from each other.
                if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport))) {
                    handleCustomReportSaveAction(4700, mContext, zcReport);
                } else if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter))) {
                    handleCustomReportSaveAction(4701, mContext, zcReport);
                } else if (checkedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_savetoreport))) {
                    handleCustomReportSaveAction(4702, mContext, zcReport);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        ZCBaseUtil.customizeTextInAlertDialog(dialog, mContext);
        ZCBaseUtil.applyThemeColorToAlertDialog(dialog, mContext);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialogListAdapter.toggleChecked(position);
            }
        });
    }

    public static void handleCustomReportSaveAction(int action, final Context mContext, ZCReport zcReport) {
        final Resources resources = mContext.getResources();
        // The codes are 4703 clear criteria, 4702 save to this report, 4701 save as filter and
        // 4700 save as new report. Any other value does nothing.
        if (action == 4703) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", resources.getString(R.string.recordlisting_reportsave_message_clearcriteria), resources.getString(R.string.ui_label_clear));
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (action == 4702) {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", resources.getString(R.string.recordlisting_reportsave_message_savingsamereport), resources.getString(R.string.loginscreen_label_proceed));
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (action == 4701 || action == 4700) {
            // The name dialog hides the keyboard itself when dismissed with a valid name.
            final InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService("input_method");
            final SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.multisearch_value_inputlayout, (ViewGroup) null);
            final MultiSearchInputEditText multiSearchInputEditText = (MultiSearchInputEditText) softKeyboardHandledLinearLayout.findViewById(R.id.searchvalue_edittext);
            ZCCustomTextView titleTextView = (ZCCustomTextView) softKeyboardHandledLinearLayout.findViewById(R.id.title_textview);
            final ZCCustomTextView errorTextView = (ZCCustomTextView) softKeyboardHandledLinearLayout.findViewById(R.id.maxcount_error_textview);
            errorTextView.setVisibility(8);
            errorTextView.setText(resources.getString(R.string.recordlisting_reportsave_message_cannotempty));
            // This cast requires mContext to be an Activity whenever the save-as-filter or
            // save-as-new-report branch runs.
            multiSearchInputEditText.setTextColor(ZCBaseUtil.getThemeColor((Activity) mContext));
            if (action == 4701) {
                titleTextView.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter));
                multiSearchInputEditText.setHint(resources.getString(R.string.recordlisting_reportsave_hint_customfilter));
            } else {
                titleTextView.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport));
                multiSearchInputEditText.setHint(resources.getString(R.string.recordlisting_reportsave_hint_newreport));
            }
            multiSearchInputEditText.setIsMultipleValueInput(false);
            multiSearchInputEditText.setCursorVisible(true);
            multiSearchInputEditText.setMaxLines(1);
            multiSearchInputEditText.setHorizontallyScrolling(true);
            final AlertDialog customViewDialogWithTwoButton = ZCBaseUtil.getCustomViewDialogWithTwoButton(mContext, softKeyboardHandledLinearLayout, "");
            customViewDialogWithTwoButton.setCanceledOnTouchOutside(false);
            // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the name
            // dialog.
            customViewDialogWithTwoButton.getWindow().setSoftInputMode(5);
            // Setting the positive button's listener on the shown dialog, rather than through the
            // builder, means an empty name keeps the dialog open with a shake and an error line
            // instead of dismissing it.
            customViewDialogWithTwoButton.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSearchInputEditText.getText().toString().isEmpty()) {
                        multiSearchInputEditText.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_animation));
                        errorTextView.setVisibility(0);
                        return;
                    }
                    customViewDialogWithTwoButton.dismiss();
                    inputMethodManager.hideSoftInputFromWindow(multiSearchInputEditText.getWindowToken(), 0);
                }
            });
            customViewDialogWithTwoButton.getButton(-2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customViewDialogWithTwoButton.dismiss();
                }
            });
            // Any refocus or edit hides the empty-name error shown after a failed submit.
            multiSearchInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && errorTextView.getVisibility() == 0) {
                        errorTextView.setVisibility(8);
                    }
                }
            });
            // The back key removes focus from the field instead of leaving it with a closed
            // keyboard.
            softKeyboardHandledLinearLayout.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
                @Override
                public void onBackKeyPressed() {
                    multiSearchInputEditText.clearFocus();
                }
            });
            multiSearchInputEditText.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
                @Override
                public boolean onDonePressed() {
                    // Both branches fire the positive button's handler. Returning false leaves the
                    // done key's default handling to the caller.
                    if (Build.VERSION.SDK_INT >= 15) {
                        customViewDialogWithTwoButton.getButton(-1).callOnClick();
                        return false;
                    }
                    customViewDialogWithTwoButton.getButton(-1).performClick();
                    return false;
                }
            });
            multiSearchInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (errorTextView.getVisibility() == 0) {
                        errorTextView.setVisibility(8);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            multiSearchInputEditText.requestFocus();
        }
    }

    /**
     * Builds a new condition from the source's operator and value(s). The argument must not be
     * null.
     */
    public static ZCCondition getCopiedZCCondition(ZCCondition condition) {
        // Operator 58 is rebuilt from its start and end values rather than a single value.
        if (58 == condition.getOperator()) {
            return new ZCCondition(condition.getStartValueForBetweenOperator(), condition.getEndValueForBetween(), 58);
        }
        // Multi-value operators copy the value list, and every other operator copies the single
        // value.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            return new ZCCondition(condition.getValues(), condition.getOperator());
        }
        return new ZCCondition(condition.getValue(), condition.getOperator());
    }

    /**
     * Slides the bulk-selection column in from one checkbox width off its resting place, with the
     * sign flipped for RTL. It runs only when the view is not already visible, so repeated calls
     * don't restart the slide.
     */
    public static void runAnimationForRecordListBulkSelection(Context context, View parentLayout) {
        if (parentLayout.getVisibility() != 0) {
            parentLayout.setVisibility(0);
            if (ZCBaseUtil.isRTL(context)) {
                parentLayout.setTranslationX(-context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            } else {
                parentLayout.setTranslationX(context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            }
            parentLayout.animate().translationX(0.0f).setDuration(225L).start();
        }
    }

    /**
     * The view is set to GONE only when the slide-out finishes, so it stays visible while moving.
     * A view that is already GONE is left untouched.
     */
    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate) {
        if (viewToAnimate.getVisibility() != 8) {
            float dimension = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
            if (ZCBaseUtil.isRTL(context)) {
                dimension *= -1.0f;
            }
            ViewPropertyAnimatorCompat animate = ViewCompat.animate(viewToAnimate);
            animate.translationX(dimension);
            animate.withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewToAnimate.setVisibility(8);
                }
            });
            animate.setDuration(225L);
            animate.start();
        }
    }
}
