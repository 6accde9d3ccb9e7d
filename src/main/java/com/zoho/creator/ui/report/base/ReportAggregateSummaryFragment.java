package com.zoho.creator.ui.report.base;

import androidx.fragment.app.Fragment;

/**
 * The aggregate summary of a report, in the report's drawer on a tablet.
 */
public class ReportAggregateSummaryFragment extends Fragment {
}
