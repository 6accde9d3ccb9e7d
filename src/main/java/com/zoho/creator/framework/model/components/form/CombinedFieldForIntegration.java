package com.zoho.creator.framework.model.components.form;

/**
 * One field of an integration's module that its choices can be searched by. labelName names it to
 * the server, displayName to the user; searchValue is what the user typed for it.
 */
public class CombinedFieldForIntegration {

    private String labelName;
    private String displayName;
    private String criteriaOperator;
    private String searchValue;

    public CombinedFieldForIntegration(String labelName, String displayName, String criteriaOperator) {
        this.labelName = labelName;
        this.displayName = displayName;
        this.criteriaOperator = criteriaOperator;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCriteriaOperator() {
        return criteriaOperator;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
