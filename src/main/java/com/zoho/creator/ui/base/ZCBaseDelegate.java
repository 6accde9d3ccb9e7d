package com.zoho.creator.ui.base;

import com.zoho.creator.ui.base.interfaces.ModuleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of the modules' helpers, one per helper interface (compare ZCReportUIDelegate). The host
 * registers them at start; a later set replaces the earlier one. It also counts the visible
 * ZCBaseActivity screens.
 */
public class ZCBaseDelegate {
    private static final HashMap<Class<?>, ModuleHelper> helperHashMap = new HashMap<>();
    private static int visibleActivityCount = 0;

    public static <T extends ModuleHelper> void setHelper(Class<T> cls, T helper) {
        helperHashMap.put(cls, helper);
    }

    /**
     * Null when no helper is registered for the interface.
     */
    public static <T extends ModuleHelper> T getHelper(Class<T> cls) {
        return cls.cast(helperHashMap.get(cls));
    }

    /**
     * Every registered helper once, even when one object is registered for several interfaces.
     */
    public static List<ModuleHelper> getAllModules() {
        List<ModuleHelper> modules = new ArrayList<>();
        for (ModuleHelper helper : helperHashMap.values()) {
            if (helper != null && !modules.contains(helper)) {
                modules.add(helper);
            }
        }
        return modules;
    }

    public static boolean isActivityVisible() {
        return visibleActivityCount > 0;
    }

    static void activityResumed() {
        visibleActivityCount++;
    }

    static void activityPaused() {
        if (visibleActivityCount > 0) {
            visibleActivityCount--;
        }
    }
}
