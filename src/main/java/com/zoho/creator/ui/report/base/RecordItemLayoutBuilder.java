package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.zml.android.ZMLPageBuilder;
import com.zoho.creator.zml.android.model.PageElement;
import com.zoho.creator.zml.android.model.PageElementContainer;
import com.zoho.creator.zml.android.model.PagePanel;
import com.zoho.creator.zml.android.model.PageText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The card of a report's record, from the report's ZML layout: the layout of its quick view
 * datablock (or of the datablock given), else the report's default record layout. buildLayoutModel
 * reads the layout once; each getItemLayout draws a new card from it, whose texts that name record
 * fields ("${Field}") are tagged for ZCViewUtil.setRecordValuesForViews: each such view carries its
 * template at R.id.field_names_tag and a tag of its own, which the card lists at
 * R.id.field_names_list_tag, separated by "--zmlparser--".
 */
public class RecordItemLayoutBuilder {

    private static final String FIELD_NAMES_SEPARATOR = "--zmlparser--";

    private final Activity activity;
    private final ZCReport report;
    /**
     * 1 for the cards of a list, 2 for the records of a datablock (a summary's related block, or
     * print).
     */
    private final int mode;
    private final ZCDatablock datablock;
    private ZMLPageBuilder pageBuilder;
    private PagePanel panel;
    private final List<PageText> fieldTexts = new ArrayList<>();

    public RecordItemLayoutBuilder(Activity activity, ZCReport report, int mode) {
        this(activity, report, mode, null);
    }

    public RecordItemLayoutBuilder(Activity activity, ZCReport report, int mode, ZCDatablock datablock) {
        this.activity = activity;
        this.report = report;
        this.mode = mode;
        this.datablock = datablock;
    }

    public void buildLayoutModel() {
        panel = null;
        fieldTexts.clear();
        if (report == null) {
            return;
        }
        Node panelNode = findPanel(getLayoutNode());
        if (panelNode == null) {
            return;
        }
        pageBuilder = new ZMLPageBuilder(activity, false);
        panel = pageBuilder.getPanelElement(panelNode);
        collectFieldTexts(panel);
    }

    /**
     * A new card, or null when the report has no layout.
     */
    public View getItemLayout() {
        if (panel == null) {
            return null;
        }
        View itemLayout = pageBuilder.getPanelView(panel);
        List<String> fieldNames = new ArrayList<>();
        for (PageText fieldText : fieldTexts) {
            View elementView = itemLayout.findViewWithTag(fieldText.getElementId());
            TextView textView = getTextView(elementView);
            if (textView == null) {
                continue;
            }
            // The tag moves from the element's frame to its text, which the values are set in.
            elementView.setTag(null);
            textView.setTag(fieldText.getElementId());
            textView.setTag(R.id.field_names_tag, fieldText.getValue());
            textView.setText("");
            fieldNames.add(fieldText.getElementId());
        }
        itemLayout.setTag(R.id.field_names_list_tag, TextUtils.join(FIELD_NAMES_SEPARATOR, fieldNames));
        return itemLayout;
    }

    private Node getLayoutNode() {
        ZCDatablock block = datablock;
        if (block == null && mode == 1 && !report.getQuickViewDatablocksList().isEmpty()) {
            block = report.getQuickViewDatablocksList().get(0);
        }
        if (block != null && block.getCustomLayoutXmlNode() != null) {
            return block.getCustomLayoutXmlNode();
        }
        String layoutXML = report.getCustomLayoutXML();
        if (TextUtils.isEmpty(layoutXML)) {
            return null;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(layoutXML.getBytes(StandardCharsets.UTF_8)));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Node findPanel(Node node) {
        if (node == null) {
            return null;
        }
        if ("panel".equals(node.getNodeName())) {
            return node;
        }
        if (node instanceof Element) {
            NodeList panels = ((Element) node).getElementsByTagName("panel");
            if (panels.getLength() > 0) {
                return panels.item(0);
            }
        }
        return null;
    }

    /**
     * The texts whose value names a field; each gets an id if it has none, to be found in the
     * card.
     */
    private void collectFieldTexts(PageElement element) {
        if (element instanceof PageText) {
            PageText text = (PageText) element;
            if (text.getValue().contains("${")) {
                if (TextUtils.isEmpty(text.getElementId())) {
                    text.setElementId("recordfield" + fieldTexts.size());
                }
                fieldTexts.add(text);
            }
        } else if (element instanceof PageElementContainer) {
            for (PageElement child : ((PageElementContainer) element).getElements()) {
                collectFieldTexts(child);
            }
        }
    }

    private static TextView getTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return getTextView(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }
}
