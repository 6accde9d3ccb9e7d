/*
 * Keeps a static map from an interface class to its registered helper; registering again replaces
 * it, and getHelper returns null when nothing was registered.
 */
package com.zoho.creator.ui.report.base;

import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface;

import java.util.HashMap;

public class ZCReportUIDelegate {
    private static HashMap<Class<?>, Object> reportHelperHashMap = new HashMap();

    public static <T extends ReportBaseInterface> void setReportHelper(Class<T> cls, Object t) {
        reportHelperHashMap.put(cls, t);
    }

    public static <T extends ReportBaseInterface> T getHelper(Class<T> cls) {

        return (T) reportHelperHashMap.get(cls);
    }
}
