/*
 * Full-screen splash canvas that paints an image resource centred on a white background and offers
 * Exit and Continue. Continue switches the display to the module whose ID was given at
 * construction, and Exit ends the MIDlet. Module methods other than getDisplayable do nothing.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Wellcome extends Canvas implements Module, CommandListener {
	private Image img;
	private Command cmdExit = new Command("Salir", Command.EXIT, 1);
	private Command cmdContinue = new Command("Continuar", Command.OK, 1);
	private short nextModuleID;
	
	public Wellcome (String resourceName, short moduleID) {
		this.nextModuleID = moduleID;
		
		this.addCommand (cmdExit);
		this.addCommand (cmdContinue);
		this.setCommandListener (this);
		
		try {
			// An IOException here is only logged, and construction still completes.
			this.img = Image.createImage (resourceName);
		} catch (IOException ioExc) {
			Debug.println ("Error al cargar el logo.");
		}
	}

	protected void paint (Graphics g) {
		// Filling the whole canvas white first ensures nothing from the previous screen shows
		// around the image.
		g.setColor (0xFFFFFF);
		g.fillRect (0, 0, getWidth (), getHeight ());
		// With both centre anchors at the midpoint, the image centre lands at screen centre; on a
		// 240x320 canvas that is (120, 160).
		g.drawImage (this.img, getWidth () / 2, getHeight () / 2, Graphics.HCENTER | Graphics.VCENTER);	
	}

	public void commandAction(Command cmd, Displayable disp) {
        if(cmd == cmdExit){
        	Application.getMidlet ().notifyDestroyed ();
        } else if (cmd == cmdContinue) {
        	// The next screen is looked up by the stored module ID at the moment Continue is
        	// pressed.
        	Application.getDisplay ().setCurrent (ModuleManager.getDisplayable (this.nextModuleID));   	
        }
    }

	public void close() {}
	public void destroy() {}
	public Displayable getDisplayable() {return this;}
	/**
	 * The canvas has no modes or values, so getMode answers -1 and the setters ignore their input.
	 */
	public int getMode() {return -1;}
	public void pause() {}
	public void setMode (int mode) {}
	public void setValues (Object[] values) {}
}
