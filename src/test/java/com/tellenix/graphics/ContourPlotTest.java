/*
 * Starts the MIDlet in MicroEmulator, takes the ContourPlot it shows, and checks it by painting
 * into an off-screen image and reading the pixels back. The pixels are counted by colour, and
 * bands of rows are compared between the views that FIRE steps through. A separate plot built from
 * a synthetic slope checks contours that pass exactly through grid points.
 */
package com.tellenix.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.tellenix.eniac.EniacCalculator;
import com.tellenix.eniac.EniacMIDlet;

public class ContourPlotTest {

	private static ContourPlot plot;

	/**
	 * Starts the MIDlet in MicroEmulator without a window and waits for the screen it shows.
	 */
	@BeforeClass
	public static void startMIDlet() throws InterruptedException {
		Headless.main(new String[] {"--usesystemclassloader", EniacMIDlet.class.getName()});
		// Polls every 100 ms, at most 300 times (about 30 s), until a screen is current; the cast
		// fails if that screen is not a ContourPlot.
		for (int i = 0; i < 300 && plot == null; i++) {
			Thread.sleep(100);
			plot = (ContourPlot) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
	}

	private static int[] paint() {
		return paint(plot);
	}

	private static int[] paint(ContourPlot plot) {
		// The pixels come back row by row, so a pixel's index is y * width + x.
		Image screen = Image.createImage(plot.getWidth(), plot.getHeight());
		plot.paint(screen.getGraphics());
		int[] pixels = new int[plot.getWidth() * plot.getHeight()];
		screen.getRGB(pixels, 0, plot.getWidth(), 0, 0, plot.getWidth(), plot.getHeight());
		return pixels;
	}

	private static int count(int[] pixels, int colour) {
		int n = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Masks off the alpha byte so only the RGB value is compared.
			if ((pixels[i] & 0xFFFFFF) == colour) n++;
		}
		return n;
	}

	/** Whether the two screens differ in the pixel rows from first up to but not including end. */
	private static boolean differ(int[] a, int[] b, int first, int end) {
		// Row numbers become pixel indices through the shared plot's width.
		for (int i = first * plot.getWidth(); i < end * plot.getWidth(); i++) {
			if (a[i] != b[i]) return true;
		}
		return false;
	}

	@Test
	public void theMIDletShowsTheAnalysisAndItsTimedForecast() {
		// A fresh run must reproduce exactly the fields the MIDlet handed to the plot.
		EniacCalculator calculator = new EniacCalculator();
		calculator.calculate();
		for (int i = 0; i < 19; i++) {
			assertArrayEquals(EniacCalculator.getZ0()[i], plot.z0[i], 0.);
			assertArrayEquals(calculator.getZFinal()[i], plot.zFinal[i], 0.);
		}
		assertTrue(plot.timeTaken >= 0);
	}

	@Test
	public void paintDrawsContoursOverTheMapAndFireCyclesTheViews() {
		// The analysis view shows while check is 0; each FIRE press below moves to the next view.
		assertEquals(0, plot.check);
		int[] analysis = paint();
		int height = plot.getHeight();
		// More than 500 highlight pixels means contour lines were drawn.
		assertTrue(count(analysis, plot.HIGHLIGHT_COL) > 500);
		// the blank placeholder map, stretched to the board, shows between the contours
		assertTrue(count(analysis, 0xFFFFFF) > plot.xboard * plot.yboard / 2);
		// The bottom-right pixel keeps the background colour.
		assertEquals(plot.BACKGROUND_COL, analysis[analysis.length - 1] & 0xFFFFFF);

		plot.keyPressed(plot.getKeyCode(Canvas.FIRE));
		int[] forecast = paint();
		// The forecast view changes the map below ytop.
		assertTrue(differ(analysis, forecast, plot.ytop, height));

		plot.keyPressed(plot.getKeyCode(Canvas.FIRE));
		int[] timeTaken = paint();
		assertTrue(differ(forecast, timeTaken, 0, plot.ytop));
		// The timing view changes only the rows above ytop.
		assertFalse(differ(forecast, timeTaken, plot.ytop, height));

		plot.keyPressed(plot.getKeyCode(Canvas.FIRE));
		// The third press returns to the analysis, pixel for pixel.
		assertFalse(differ(analysis, paint(), 0, height));
	}

	@Test
	public void contoursThroughAGridPointStayOnTheBoard() {
		// a slope that reaches the levels 4560, 4620 and 4680 exactly at single grid points
		double[][] slope = new double[19][16];
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 16; j++) {
				// For example, i = 6, j = 0 gives 4500 + 60 + 0 = 4560.
				slope[i][j] = 4500 + 10 * i + 3 * j;
			}
		}
		// The slope serves as both the analysis and the forecast, with no time taken.
		ContourPlot plot = new ContourPlot(slope, slope, 0);
		int[] pixels = paint(plot);
		assertTrue(count(pixels, plot.HIGHLIGHT_COL) > 0);
		// The top-left pixel keeps the background colour, so no line was drawn there.
		assertEquals(plot.BACKGROUND_COL, pixels[0] & 0xFFFFFF);
	}

}
