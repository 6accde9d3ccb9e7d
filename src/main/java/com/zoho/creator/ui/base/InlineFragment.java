package com.zoho.creator.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
    protected boolean initialLoadingFinished = false;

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

    public void setZcHtmlTag(ZCHtmlTag zcHtmlTag) {
        this.zcHtmlTag = zcHtmlTag;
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

    public boolean isInitialLoadingFinished() {
        return initialLoadingFinished;
    }

    /**
     * Set once the component has loaded; the print helper of the page is told, since it prints
     * only when every embedded component has loaded.
     */
    public void setInitialLoadingFinished(boolean initialLoadingFinished) {
        this.initialLoadingFinished = initialLoadingFinished;
        if (initialLoadingFinished && printHelper != null) {
            printHelper.onIntialLoadingFinished();
        }
    }

    /**
     * The title bar of an embedded component (individual_view_title_layout in the fragment's view):
     * with the component's name when the page asks for a title, without it when only the header
     * menu is allowed, else hidden. A screen of its own shows its title in the toolbar instead.
     */
    protected void setInlineViewTitle(View fragmentView, ZCComponent component) {
        View titleLayout = fragmentView.findViewById(R.id.individual_view_title_layout);
        if (titleLayout == null) {
            return;
        }
        TextView titleView = fragmentView.findViewById(R.id.individual_view_title_textview);
        if (!isInlineView || zcHtmlTag == null || component == null) {
            titleLayout.setVisibility(View.GONE);
        } else if (zcHtmlTag.hasTitle()) {
            titleLayout.setVisibility(View.VISIBLE);
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(component.getComponentName());
                if (zcHtmlTag.getHeaderTextColor() != -1) {
                    titleView.setTextColor(zcHtmlTag.getHeaderTextColor());
                }
            }
        } else if (zcHtmlTag.isHeaderMenuAllowed()) {
            titleLayout.setVisibility(View.VISIBLE);
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }
}
