package com.tellenix.eniac;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.tellenix.graphics.ContourPlot;

/**
 * Starts the program: runs the 24 hour forecast, times it and shows the contour maps.
 */
public class EniacMIDlet extends MIDlet {

	protected void startApp() {
		EniacCalculator calculator = new EniacCalculator();
		// Only calculate() lies between the two clock readings, so the time shown leaves out
		// building the calculator and the display.
		long start = System.currentTimeMillis();
		calculator.calculate();
		long timeTaken = System.currentTimeMillis() - start;
		Display.getDisplay(this).setCurrent(
				new ContourPlot(EniacCalculator.getZ0(), calculator.getZFinal(), timeTaken));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

}
