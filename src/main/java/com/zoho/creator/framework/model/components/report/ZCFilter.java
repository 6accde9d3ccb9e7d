package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of a report: the field it filters on and the values offered for it. The values the
 * user selects go out with the next record fetch.
 */
public class ZCFilter {

    private final String filterLinkName;
    private final String displayName;
    private final List<ZCFilterValue> values = new ArrayList<ZCFilterValue>();

    public ZCFilter(String filterLinkName, String displayName, List<ZCFilterValue> values) {
        this.filterLinkName = filterLinkName;
        this.displayName = displayName;
        this.values.addAll(values);
    }

    public String getFilterLinkName() {
        return filterLinkName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ZCFilterValue> getValues() {
        return values;
    }
}
