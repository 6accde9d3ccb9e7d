package com.zoho.creator.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

/**
 * A component screen that can also be embedded in a page. Embedded, it shows the component given
 * in setInlineViewProperties, filling the given height, and keeps a link to the page that holds it.
 */
public abstract class InlineFragment extends ZCFragment {

    /**
     * Told by embedded components, so the page can print them all together once loaded.
     */
    public interface InlineComponentPrintHelper {
        void onInlineViewAdded(InlineFragment inlineFragment);

        void onInlineFragmentDestroyed(InlineFragment inlineFragment);

        void onIntialLoadingFinished();
    }

    public ZCBaseActivity mActivity;

    protected boolean isInlineView = false;
    protected ZCComponent dummyZCComponent;
    protected ZCHtmlTag zcHtmlTag;
    protected int fragmentHeightTofill = 0;
    protected boolean isFromZML = false;

    protected boolean showLoader = true;
    private boolean isDefaultHeight = true;
    private boolean reloadComponentOnRelatedElementRefresh = true;
    private String iframeContainerName;
    private InlineFragment parentPageFragment;
    private InlineComponentPrintHelper printHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ZCBaseActivity) {
            mActivity = (ZCBaseActivity) context;
        }
    }

    public void setInlineViewProperties(ZCHtmlTag zcHtmlTag, ZCComponent component, int fragmentHeightTofill, boolean isFromZML, boolean showLoader) {
        this.isInlineView = true;
        this.zcHtmlTag = zcHtmlTag;
        this.dummyZCComponent = component;
        this.fragmentHeightTofill = fragmentHeightTofill;
        this.isFromZML = isFromZML;
        this.showLoader = showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public boolean getShowLoader() {
        return showLoader;
    }

    /**
     * An embedded screen shows its own loader only when it and every page above it allow it.
     */
    public boolean canShowLoader() {
        return showLoader && (parentPageFragment == null || parentPageFragment.canShowLoader());
    }

    /**
     * Shows the loader layout of the embedded screen while its component loads.
     */
    protected void showInlineLoading(View fragmentView) {
        if (isInlineView && canShowLoader() && fragmentView != null) {
            View progressLayout = fragmentView.findViewById(R.id.relativelayout_progressbar);
            if (progressLayout instanceof RelativeLayout) {
                ZCBaseUtil.setLoaderType(998);
                ZCBaseUtil.showProgressBar(fragmentView.getContext(), (RelativeLayout) progressLayout);
            }
        }
    }

    protected void finishInlineLoading(View fragmentView) {
        if (fragmentView != null) {
            View progressLayout = fragmentView.findViewById(R.id.relativelayout_progressbar);
            if (progressLayout instanceof RelativeLayout) {
                ZCBaseUtil.dismissProgressBar((RelativeLayout) progressLayout);
            }
        }
    }

    public void setIsDefaultHeight(boolean isDefaultHeight) {
        this.isDefaultHeight = isDefaultHeight;
    }

    public boolean isDefaultHeight() {
        return isDefaultHeight;
    }

    public void setParentPageFragment(InlineFragment parentPageFragment) {
        this.parentPageFragment = parentPageFragment;
    }

    public InlineFragment getParentPageFragment() {
        return parentPageFragment;
    }

    public void setPrintHelper(InlineComponentPrintHelper printHelper) {
        this.printHelper = printHelper;
    }

    public InlineComponentPrintHelper getPrintHelper() {
        return printHelper;
    }

    public void setReloadComponentOnRelatedElementRefresh(boolean reloadComponentOnRelatedElementRefresh) {
        this.reloadComponentOnRelatedElementRefresh = reloadComponentOnRelatedElementRefresh;
    }

    public boolean isReloadComponentOnRelatedElementRefresh() {
        return reloadComponentOnRelatedElementRefresh;
    }

    public void setIframeContainerName(String iframeContainerName) {
        this.iframeContainerName = iframeContainerName;
    }

    public String getIframeContainerName() {
        return iframeContainerName;
    }

    public boolean isEmbedInIframe() {
        return iframeContainerName != null && !iframeContainerName.isEmpty();
    }
}
