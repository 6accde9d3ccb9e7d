package com.zoho.creator.zml.android.ui;

import com.zoho.creator.zml.android.util.IView;

/**
 * A node of a ZML layout that holds others: a ZMLElementLayout, or a VirtualLayout inside one.
 */
public interface IZMLViewGroup extends IView {

    VirtualLayout.VirtualLayoutParams getDefaultLayoutParams();

    int getInternalChildCount();

    void addView(IView view);

    /**
     * Puts newChild where oldChild stands, at any depth of the layout.
     */
    void updateChild(IView newChild, IView oldChild);

    void setLayoutParams(VirtualLayout.VirtualLayoutParams params);
}
