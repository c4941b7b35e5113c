package com.ml.mobile.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * This is used just a confirmation yes or no in order the user take a decision
 * according the question commented using this class.
 */
public class YesNoDialog extends Form{

    /**
     * YES ranks ahead of NO, so a device that offers one command first will choose YES.
     */
    public static final Command YES = new Command("Si", Command.OK, 1);
    public static final Command NO = new Command("No", Command.CANCEL, 2);
    private StringItem lblYesNo;

    /**
     * The title is empty and there is one text item. The caller sets the message and listens for
     * YES and NO.
     */
    public YesNoDialog() {
        super("");
        lblYesNo = new StringItem("","");
        this.append(lblYesNo);
        this.addCommand(YES);
        this.addCommand(NO);
    }

    /**
     * Set the message for the dialog.
     */
    public void setMessage(String message) {
        lblYesNo.setText(message);
    }
}
