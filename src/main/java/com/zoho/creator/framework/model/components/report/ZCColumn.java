package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCSubField;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a report: the field it shows, with what the report does with it, its search
 * condition, its sort orders when grouped or sorted by it and, for a name or address field, the
 * sub-columns of its parts.
 */
public class ZCColumn extends ZCField implements Cloneable {

    private ZCCondition condition = null;
    private List<ZCColumn> subColumns = new ArrayList<ZCColumn>();
    private ZCColumn parentZCColumn = null;
    private ZCSubField.ZCSubFieldType subFieldType = ZCSubField.ZCSubFieldType.UNKNOWN;
    private ZCFieldType searchFieldType = null;
    private String displayFormat = "";
    private String linkedFieldName = null;
    private boolean isHiddenFromRecordListing = false;
    private boolean isRelatedField = false;
    private boolean isSubfieldSearchEnabled = false;
    private boolean isSortOrderForGroupByAscending = true;
    private boolean isSortOrderForSortByAscending = true;

    public ZCColumn(String fieldName, ZCFieldType type, String displayName) {
        super(fieldName, type, displayName);
    }

    public ZCCondition getCondition() {
        return condition;
    }

    public void setCondition(ZCCondition condition) {
        this.condition = condition;
    }

    public List<ZCColumn> getSubColumns() {
        return subColumns;
    }

    /**
     * Each sub-column gets this column as its parent.
     */
    public void setSubColumns(List<ZCColumn> subColumns) {
        this.subColumns = subColumns;
        for (ZCColumn subColumn : subColumns) {
            subColumn.parentZCColumn = this;
        }
    }

    /**
     * The sub-column with the given field name, or null when there is none.
     */
    public ZCColumn getSubColumn(String fieldName) {
        for (ZCColumn subColumn : subColumns) {
            if (subColumn.getFieldName().equals(fieldName)) {
                return subColumn;
            }
        }
        return null;
    }

    public ZCColumn getParentZCColumn() {
        return parentZCColumn;
    }

    public ZCSubField.ZCSubFieldType getSubFieldType() {
        return subFieldType;
    }

    public void setSubFieldType(ZCSubField.ZCSubFieldType subFieldType) {
        this.subFieldType = subFieldType;
    }

    /**
     * The type the column is searched as; its own type unless another was set (a formula, for
     * example, is searched as the type of its result).
     */
    public ZCFieldType getSearchFieldType() {
        return searchFieldType != null ? searchFieldType : getType();
    }

    public void setSearchFieldType(ZCFieldType searchFieldType) {
        this.searchFieldType = searchFieldType;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    /**
     * The name a grouped report lists this column under; the field name unless another was set.
     */
    public String getLinkedFieldName() {
        return linkedFieldName != null ? linkedFieldName : getFieldName();
    }

    public void setLinkedFieldName(String linkedFieldName) {
        this.linkedFieldName = linkedFieldName;
    }

    public boolean isHiddenFromRecordListing() {
        return isHiddenFromRecordListing;
    }

    public void setHiddenFromRecordListing(boolean isHiddenFromRecordListing) {
        this.isHiddenFromRecordListing = isHiddenFromRecordListing;
    }

    public boolean isRelatedField() {
        return isRelatedField;
    }

    public void setRelatedField(boolean isRelatedField) {
        this.isRelatedField = isRelatedField;
    }

    public boolean isSubfieldSearchEnabled() {
        return isSubfieldSearchEnabled;
    }

    public void setSubfieldSearchEnabled(boolean isSubfieldSearchEnabled) {
        this.isSubfieldSearchEnabled = isSubfieldSearchEnabled;
    }

    public boolean isSortOrderForGroupByAscending() {
        return isSortOrderForGroupByAscending;
    }

    public void setSortOrderForGroupByAscending(boolean isSortOrderForGroupByAscending) {
        this.isSortOrderForGroupByAscending = isSortOrderForGroupByAscending;
    }

    public boolean isSortOrderForSortByAscending() {
        return isSortOrderForSortByAscending;
    }

    public void setSortOrderForSortByAscending(boolean isSortOrderForSortByAscending) {
        this.isSortOrderForSortByAscending = isSortOrderForSortByAscending;
    }

    /**
     * A copy with copies of the sub-columns in a list of its own, so conditions set or cleared on
     * the copy leave this column as it is.
     */
    @Override
    public ZCColumn clone() {
        ZCColumn copiedColumn;
        try {
            copiedColumn = (ZCColumn) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        List<ZCColumn> copiedSubColumns = new ArrayList<ZCColumn>();
        for (ZCColumn subColumn : subColumns) {
            copiedSubColumns.add(subColumn.clone());
        }
        copiedColumn.setSubColumns(copiedSubColumns);
        return copiedColumn;
    }
}
