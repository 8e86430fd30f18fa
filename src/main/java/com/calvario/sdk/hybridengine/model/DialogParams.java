/*
 * Parameters of dialog and bottomSheet: a title, a message, two button labels and a list of
 * buttons.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Params of dialog and bottomSheet.
 */
public class DialogParams implements Serializable {
    public String title;
    public String message;
    public String confirmMsg;
    public String cancelMsg;
    /**
     * A list of button labels, separate from the confirm and cancel labels.
     */
    public ArrayList<String> buttons;
}
