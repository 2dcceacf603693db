/*
 * Draws contour lines of a numeric grid over a map image on a full-screen canvas, and each FIRE
 * key press switches between an analysis grid and a forecast grid. The constructor loads the map
 * and copies both grids. Each paint recomputes the layout, rescales the map, and picks a grid
 * based on check. It then traces line segments through every grid square for 36 fixed levels.
 * keyPressed advances check and asks for a repaint.
 */
package com.tellenix.graphics;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ContourPlot extends Canvas {

    /**
     * z0 holds the analysis grid and zFinal the forecast grid. The first index runs along screen x
     * and the second along screen y.
     */
    double[][] z0, zFinal;
    long timeTaken;

    /**
     * check selects the view. 0 shows the analysis, 1 the forecast, and 2 the forecast again with
     * the elapsed time as its label. keyPressed sets it to count mod 3.
     */
    int check = 0;
    int count = 0;

    /**
     * The image to draw as the map
     */
    private Image bgMap;

    /**
     * The map image scaled to the board size
     */
    private Image bgScaled;

    final int BACKGROUND_COL = 0xADEAEA;
    final int FOREGROUND_COL = 0x000000;
    final int HIGHLIGHT_COL = 0xA62A2A;
    final int BOX_COL = 0xFFFFFF;
    final int BLUE_COL = 0x0000FF;

    int nrows, ncols, cell;
    int xboard, yboard, x, y, xtop, ytop;
    int width, height;

    public ContourPlot(){}

    /**
     * Class constructor
     */
    public ContourPlot(double[][] analysis, double[][] forecast, long timeTaken) {


        // Get the images from PNG files
        try { // Map image
            bgMap = Image.createImage("/images/cplot.png");
        } catch (IOException e) {
            System.out.println("PROBLEM LOADING THE IMAGE");
            e.printStackTrace();
        }

        setFullScreenMode(true);
        width = this.getWidth();
        height = this.getHeight();


        // The grids are copied element by element, so later changes to the caller's arrays do not
        // change the plot. Every row's length is taken from row 0, so an empty outer array or a
        // shorter row throws.
        this.z0 = new double[analysis.length][analysis[0].length];
        for(int i = 0; i < analysis.length; i++) {
            for (int j = 0; j < analysis[0].length; j++) {
                this.z0[i][j] = analysis[i][j];
            }
        }

        this.zFinal = new double[forecast.length][forecast[0].length];
        for(int i = 0; i < forecast.length; i++) {
            for (int j = 0; j < forecast[0].length; j++) {
                this.zFinal[i][j] = forecast[i][j];
            }
        }

        this.timeTaken = timeTaken;

    }



    /**
     * Paint method required by Canvas -- handle
     * all the drawing here
     */
    protected void paint(Graphics g){


        nrows = z0.length;
        ncols = z0[0].length;


        // The cell size fits nrows-1 squares across the width. For example, a width of 240 with 11
        // rows gives cell 24 and xboard 240. yboard depends on ncols, so it can exceed the height,
        // which makes ytop negative. A grid with one row divides by zero here.
        cell = width/(nrows-1);
        xboard = (cell)*(nrows-1);
        yboard = (cell)*(ncols-1);
        xtop = (width - xboard)/2;
        ytop = (height - yboard)/2;
        x = xtop;
        y = ytop;
        g.setColor(this.BACKGROUND_COL);
        g.fillRect(0, 0, width, height);

        // Draw Map
        this.bgScaled = scale(bgMap, xboard, yboard);
        g.drawImage(this.bgScaled, x, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(this.BOX_COL);

        double[][] data = new double[nrows][ncols];

        if(check == 0) {
            g.setColor(FOREGROUND_COL);
            g.drawString("Analysis", 6, 6, Graphics.TOP | Graphics.LEFT);
            for(int i = 0; i < nrows; i++) {
                for(int j = 0; j < ncols; j++) {
                    // The column index is reversed so that the last column is drawn at the top of
                    // the board, since screen y grows downward.
                    data[i][j] = z0[i][ncols-1-j];
                }
            }
        }

        if(check == 1) {
            g.setColor(FOREGROUND_COL);
            g.drawString("Forecast", 6, 6, Graphics.TOP | Graphics.LEFT);
            for(int i = 0; i < nrows; i++) {
                for(int j = 0; j < ncols; j++) {
                    data[i][j] = zFinal[i][ncols-1-j];
                }
            }
        }

        if(check == 2) {
            g.setColor(FOREGROUND_COL);
            g.drawString("Time Taken: "+timeTaken+" ms.", 6, 6, Graphics.TOP | Graphics.LEFT);
            for(int i = 0; i < nrows; i++) {
                for(int j = 0; j < ncols; j++) {
                    data[i][j] = zFinal[i][ncols-1-j];
                }
            }
        }
        g.setColor(HIGHLIGHT_COL);

        // LEVELS
        double[]	LEVELS = new double[36];
        // The levels run from 4500 to 6600 in steps of 60.
        for(int j=0; j<LEVELS.length; j++) {
            LEVELS[j] = 4500+(j*60);
        }
        double t;
        int ncrossings;
        double a,b;
        int x1,x2,y1,y2;
        double[] xs = new double[4];
        double[] ys = new double[4];
        for(int i = 0; i < nrows-1; i++) {
            for(int j = 0; j < ncols-1; j++) {
                // Get pixel coordinates for the square
                x1 = xtop+i*cell;
                x2 = x1+cell;
                y1 = ytop+j*cell;
                y2 = y1+cell;

                for(int l = 0; l < LEVELS.length; l++) {
                    t = LEVELS[l];
                    // Crossings are counted afresh for each level, and the xs and ys slots are
                    // reused from index 0. A corner equal to the level counts as below it, so a
                    // square has 0, 2 or 4 crossings.
                    ncrossings = 0;
                    a = data[i][j];
                    b = data[i+1][j];
                    // A crossing is recorded only when min <= t < max. When both corners are
                    // equal, this test always skips the edge, so b-a is never zero in the
                    // interpolation.
                    if(t < Math.min(a,b) || t >= Math.max(a,b)) {
                    } else {
                        // The crossing point is placed by linear interpolation along the edge. For
                        // example, with a=4500, b=4620 and t=4560, the fraction is 0.5, so the
                        // point lands at x1+cell/2.
                        xs[ncrossings] = x1+ cell*(((t-a)/(b-a)));
                        ys[ncrossings] = y1;
                        ncrossings++;
                    }
                    a = data[i][j+1];
                    b = data[i+1][j+1];
                    if(t < Math.min(a,b) || t >= Math.max(a,b)) {
                    } else {
                        xs[ncrossings] = x1+ cell*(((t-a)/(b-a)));
                        ys[ncrossings] = y2;
                        ncrossings++;
                    }
                    a = data[i][j];
                    b = data[i][j+1];
                    if(t < Math.min(a,b) || t >= Math.max(a,b)) {
                    } else {
                        xs[ncrossings] = x1;
                        ys[ncrossings] = y1+ cell*(((t-a)/(b-a)));
                        ncrossings++;
                    }
                    a = data[i+1][j];
                    b = data[i+1][j+1];
                    if(t < Math.min(a,b) || t >= Math.max(a,b)) {
                    } else {
                        xs[ncrossings] = x2;
                        ys[ncrossings] = y1+ cell*(((t-a)/(b-a)));
                        ncrossings++;
                    }
                    // Crossings are stored in the order top, bottom, left, right. With four
                    // crossings, the top and bottom points form one segment and the left and right
                    // points form the other.
                    if(ncrossings > 0)
                        g.drawLine((int) xs[0], (int) ys[0], (int) xs[1], (int) ys[1]);
                    if(ncrossings>2)
                        g.drawLine((int) xs[2], (int) ys[2], (int) xs[3], (int) ys[3]);
                }
            }
        }
    }

    public void keyPressed(int keyCode) {
        // Only the FIRE game action is handled. All other keys are ignored.
        switch (getGameAction(keyCode)) {
            case FIRE:
                count++;
                check = count%3;
                // Paint after each keypress
                repaint();
                repaint();
                break;
        }
    }


    /**
     * Scales by nearest neighbour using integer arithmetic. For example, with a source width of
     * 100 and w of 200, each destination column j reads source column j/2. Rows are mapped the
     * same way through the height.
     */
    public static Image scale(Image src, int w, int h)
    {
        int[] srcPixels = new int[src.getWidth() * src.getHeight()];
        // The ARGB pixels are read once into a single array with a row stride equal to the source
        // width. createRGBImage is later called with processAlpha set to true, so transparency is
        // kept.
        src.getRGB(srcPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        // nearest-neighbour scaling
        int[] dstPixels = new int[w*h];
        for (int i=0;i<h;i++) {
            int target = i * w;
            int source = ((i * src.getHeight()) / h) * src.getWidth();

            for (int j=0;j<w;j++) {
                dstPixels[target + j] = srcPixels[source + (j * src.getWidth()) / w];
            }
        }

        // finally create a new image with the scaled pixels
        return Image.createRGBImage(dstPixels, w, h, true);
    }
}
