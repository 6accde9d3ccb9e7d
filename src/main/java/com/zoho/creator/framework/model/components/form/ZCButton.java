package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

/**
 * A button of a form. Its form is set when the form takes its buttons (ZCForm.addButtons).
 */
public class ZCButton {

    private final String name;
    private final String linkName;
    private final ZCButtonType buttonType;
    private ZCForm form = null;
    private ZCRule buttonRule = null;
    private boolean onClickExists = false;
    private boolean buttonClickDisabled = false;
    private boolean hidden = false;
    private boolean disabled = false;

    public ZCButton(String name, String linkName, ZCButtonType buttonType) {
        this.name = name;
        this.linkName = linkName;
        this.buttonType = buttonType;
    }

    public String getName() {
        return name;
    }

    public String getLinkName() {
        return linkName;
    }

    public ZCButtonType getButtonType() {
        return buttonType;
    }

    public ZCForm getForm() {
        return form;
    }

    public void setForm(ZCForm form) {
        this.form = form;
    }

    /**
     * The hide/show/enable/disable tasks of the form's rules that act on this button.
     */
    public ZCRule getButtonRule() {
        return buttonRule;
    }

    public void setButtonRule(ZCRule buttonRule) {
        this.buttonRule = buttonRule;
    }

    public boolean isOnClickExists() {
        return onClickExists;
    }

    public void setOnClickExists(boolean onClickExists) {
        this.onClickExists = onClickExists;
    }

    /**
     * Set while a click is being handled, so that it is not handled twice.
     */
    public boolean isButtonClickDisabled() {
        return buttonClickDisabled;
    }

    public void setButtonClickDisabled(boolean buttonClickDisabled) {
        this.buttonClickDisabled = buttonClickDisabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Submits the form through the API generation in use. A reset button submits nothing and
     * gives null.
     */
    public ZCActionResult click(boolean isNetworkAvailable) throws ZCException {
        if (ZOHOCreator.INSTANCE.isV2API()) {
            return ZOHOCreatorFormUtil.submitFormV2(this, isNetworkAvailable);
        } else if (ZOHOCreator.INSTANCE.isBookingsServiceApi()) {
            return ZOHOCreatorFormUtil.submitBookingsForm(this, isNetworkAvailable);
        }
        return ZOHOCreatorFormUtil.submitForm(this, isNetworkAvailable);
    }
}
