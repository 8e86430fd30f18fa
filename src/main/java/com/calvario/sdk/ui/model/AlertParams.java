package com.calvario.sdk.ui.model;

import java.util.ArrayList;

/**
 * Texts of an HDAlertDialog, named as the JS dialog params are.
 */
public class AlertParams {
    public String imageUrl;
    public String iconUrl;
    public String title;
    public String message;
    public String confirmMsg;
    public String cancelMsg;
    public ArrayList<String> buttons;
}
