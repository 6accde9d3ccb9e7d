package com.zoho.creator.framework.model.components;

/**
 * The type of a component. typeConstant is the name the v1 section list sends in its type
 * attribute and the name a component carries through parcels and intents; the two numbers are
 * the v2 section list's "type" and, for reports, "report_type" (-1 where it plays no part).
 * The approval components have no type of their own on the wire and are known by their link
 * names.
 */
public enum ZCComponentType {

    FORM("form", 1, -1),
    REPORT("report", 2, 1),
    CALENDAR("calendar", 2, 2),
    SUMMARY("summary", 2, 3),
    GRID("grid", 2, 4),
    SPREADSHEET("spreadsheet", 2, 5),
    PIVOT_CHART("pivot_chart", 2, 6),
    PIVOT_TABLE("pivot_table", 2, 7),
    MAP("map", 2, 8),
    KANBAN("kanban", 2, 9),
    TIMELINE("timeline", 2, 10),
    RECORD_SUMMARY("record_summary", 2, 11),
    PAGE("page", 3, -1),
    ZML_PAGE("zml_page", 4, -1),
    APPROVALS_PENDING("zc_pending", -1, -1),
    APPROVALS_COMPLETED("zc_completed", -1, -1),
    UNKNOWN("unknown", -1, -1);

    private final String typeConstant;
    private final int componentTypeNumber;
    private final int reportTypeNumber;

    ZCComponentType(String typeConstant, int componentTypeNumber, int reportTypeNumber) {
        this.typeConstant = typeConstant;
        this.componentTypeNumber = componentTypeNumber;
        this.reportTypeNumber = reportTypeNumber;
    }

    public String getTypeConstant() {
        return typeConstant;
    }

    /**
     * Takes a type constant or an approval link name, in any case. Anything else, null included,
     * gives UNKNOWN.
     */
    public static ZCComponentType getComponentType(String typeConstant) {
        if (typeConstant != null) {
            for (ZCComponentType type : values()) {
                if (type.typeConstant.equalsIgnoreCase(typeConstant.trim())) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * The report type decides only among reports (type 2); a pair that names no constant gives
     * UNKNOWN.
     */
    public static ZCComponentType getComponentType(int componentTypeNumber, int reportTypeNumber) {
        if (componentTypeNumber != -1) {
            for (ZCComponentType type : values()) {
                if (type.componentTypeNumber == componentTypeNumber
                        && (type.reportTypeNumber == -1 || type.reportTypeNumber == reportTypeNumber)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
