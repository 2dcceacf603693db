package com.tellenix.eniac.maths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MathFuncTest {

	private static final double D = 2.;

	@Test
	public void finiteDifferencesAreExactOnAQuadratic() {
		// z = x^2 + 3xy - y^2 at x = i D, y = j D on a 5 by 4 grid
		double[][] z = new double[5][4];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) z[i][j] = i*D * i*D + 3 * i*D * j*D - j*D * j*D;
		}
		double[][] zx = MathFunc.ddx(z, D), zy = MathFunc.ddy(z, D);
		double[][] zxx = MathFunc.ddx2(z, D), zyy = MathFunc.ddy2(z, D);
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				// a difference over two points is exact at their midpoint; edges take the one-sided pair
				double xMid = (Math.max(i-1, 0) + Math.min(i+1, 4)) * D / 2;
				double yMid = (Math.max(j-1, 0) + Math.min(j+1, 3)) * D / 2;
				assertEquals(2 * xMid + 3 * j*D, zx[i][j], 1e-12);
				assertEquals(3 * i*D - 2 * yMid, zy[i][j], 1e-12);
				// Second differences of a quadratic are exact: 2 in x and -2 in y. The edge rows
				// and columns are 0 by construction.
				assertEquals(i == 0 || i == 4 ? 0. : 2., zxx[i][j], 1e-12);
				assertEquals(j == 0 || j == 3 ? 0. : -2., zyy[i][j], 1e-12);
			}
		}
	}

	@Test
	public void interiorAndEdgesRoundTrip() {
		double[][] linear = new double[5][4];
		double[][] sevens = new double[5][4];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				linear[i][j] = 2 * i - 3 * j + 1;
				sevens[i][j] = 7.;
			}
		}
		double[][] interior = MathFunc.matrixReduce(linear);
		// This is row 2 of linear without its end columns, 5 - 3j at j = 1 and 2.
		assertArrayEquals(new double[] {2, -1}, interior[1], 0.);
		// extend puts zeros on the edges; the fill extrapolates a linear field back exactly
		double[][] extended = MathFunc.matrixExtend(interior);
		assertArrayEquals(new double[] {0, 0, -3, 0}, extended[1], 0.);
		assertArrayEquals(new double[4], extended[4], 0.);
		// boundaryFill writes into extended and returns it.
		assertArrayEquals(linear, MathFunc.boundaryFill(extended));
		double[][] full = MathFunc.matrixInterior(interior, sevens);
		// matrixInterior writes into the array it is given and returns that same array.
		assertSame(sevens, full);
		assertArrayEquals(new double[] {7, 0, -3, 7}, full[1], 0.);
		assertArrayEquals(new double[] {7, 7, 7, 7}, full[0], 0.);
	}

	@Test
	public void matrixMultGivesTheMatrixProduct() {
		double[][] a = {{1, 2, 3}, {4, 5, 6}};
		double[][] b = {{7, 8}, {9, 10}, {11, 12}};
		assertArrayEquals(new double[][] {{58, 64}, {139, 154}}, MathFunc.matrixMult(a, b));
	}

	@Test
	public void arcTangentsAgreeWithJavaSE() {
		// The values include tan(pi/12), where the series takes over from the shift, and values
		// far above 1 that go through pi/2 - atan(1/x).
		double[] values = {0, 1e-12, 0.1, 0.2679491924311227, 0.5, 1, 1.7, 40, 1e6, 1e300};
		for (int k = 0; k < values.length; k++) {
			assertEquals(Math.atan(values[k]), MathFunc.atan(values[k]), 1e-12);
			assertEquals(Math.atan(-values[k]), MathFunc.atan(-values[k]), 1e-12);
		}
		// every quadrant, both axes both ways, the origin, and very flat and very steep angles
		double[][] points = {{1, 2}, {2, -1}, {-1, -3}, {-3, 1}, {0, 1}, {1, 0}, {0, -1}, {-1, 0},
				{0, 0}, {1e-9, -1e9}, {-1e9, 1e-9}, {-1e-9, -1e9}};
		for (int k = 0; k < points.length; k++) {
			// Each pair is (y, x), the order atan2 takes.
			double y = points[k][0], x = points[k][1];
			assertEquals(Math.atan2(y, x), MathFunc.atan2(y, x), 1e-12);
		}
	}

}
