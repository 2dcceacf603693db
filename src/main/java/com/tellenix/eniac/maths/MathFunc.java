package com.tellenix.eniac.maths;

/**
 * Matrix and finite difference operations on grids indexed [x][y], and the arc tangents that
 * CLDC 1.1's Math lacks. Every method that returns a new array leaves its arguments as they were.
 */
public class MathFunc {

	private static final double PI = 3.141592653589793;
	/* tan(pi/12) and tan(pi/6): below the first the series is used, above it atan is shifted by pi/6 */
	private static final double TAN_PI_12 = 0.2679491924311227;
	private static final double TAN_PI_6 = 0.5773502691896257;

	/**
	 * Multiplies every element of a by s.
	 */
	public static double[][] matrixScale ( double[][] a, double s) {
		// Every row takes a[0]'s length, so a shorter row of a throws and a longer one is cut
		// short.
		double[][] z = new double[a.length][a[0].length];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				z[i][j] = a[i][j] * s;
			}
		}
		return z;
	}

	/**
	 * Adds 2 arrays element by element.
	 */
	public static double[][] matrixAdd ( double[][] a, double[][] b) {
		return matrixAddScaled(a, b, 1.);
	}

	/**
	 * Subtracts b from a element by element.
	 */
	public static double[][] matrixSub ( double[][] a, double[][] b) {
		return matrixAddScaled(a, b, -1.);
	}

	/**
	 * a + s * b, element by element.
	 */
	private static double[][] matrixAddScaled ( double[][] a, double[][] b, double s) {
		// b must be at least as large as a in both directions, and any extra rows or columns of b
		// are ignored.
		double[][] z = new double[a.length][a[0].length];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				z[i][j] = a[i][j] + s * b[i][j];
			}
		}
		return z;
	}

	/**
	 * Multiplies 2 arrays element by element.
	 */
	public static double[][] dotStar ( double[][] a, double[][] b) {
		double[][] z = new double[a.length][a[0].length];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				z[i][j] = a[i][j] * b[i][j];
			}
		}
		return z;
	}

	/**
	 * Divides a by b element by element.
	 */
	public static double[][] dotDivide ( double[][] a, double[][] b) {
		double[][] z = new double[a.length][a[0].length];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				// A zero in b gives infinity or NaN in that element rather than an exception.
				z[i][j] = a[i][j] / b[i][j];
			}
		}
		return z;
	}

	/**
	 * The matrix product a b; a's rows are as long as b has rows.
	 */
	public static double[][] matrixMult ( double[][] a, double[][] b) {
		double[][] z = new double[a.length][b[0].length];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				double sum = 0.;
				// k runs over b's rows, so every row of a needs at least that many entries. For
				// example, a 2 by 3 times a 3 by 2 gives a 2 by 2.
				for (int k=0; k<b.length; k++ ) {
					sum += a[i][k] * b[k][j];
				}
				z[i][j] = sum;
			}
		}
		return z;
	}

	/**
	 * The sum of all elements.
	 */
	public static double matrixElementsSum ( double[][] a) {
		double sum = 0.;
		for (int i=0; i<a.length; i++ ) {
			for (int j=0; j<a[i].length; j++ ) {
				sum += a[i][j];
			}
		}
		return sum;
	}

	/**
	 * The interior of a, without its edge rows and columns.
	 */
	public static double[][] matrixReduce ( double[][] a) {
		// With fewer than 2 rows or columns the size is negative and the allocation throws.
		double[][] z = new double[a.length-2][a[0].length-2];
		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				z[i][j] = a[i+1][j+1];
			}
		}
		return z;
	}

	/**
	 * An array one larger on every side, with a in its interior and zeros on the edges.
	 */
	public static double[][] matrixExtend ( double[][] a) {
		// This is the inverse of matrixReduce except on the edges, which boundaryFill can then
		// rebuild exactly for a linear field.
		return matrixInterior(a, new double[a.length+2][a[0].length+2]);
	}

	/**
	 * Writes interior into the interior of full, keeping full's edges, and returns full.
	 */
	public static double[][] matrixInterior ( double[][] interior, double[][] full) {
		for (int i=0; i<interior.length; i++ ) {
			for (int j=0; j<interior[i].length; j++ ) {
				full[i+1][j+1] = interior[i][j];
			}
		}
		return full;
	}

	/**
	 * Fills the edge rows, then the edge columns (corners included), of a by linear
	 * extrapolation from the interior: edge = 2 * next - next but one. Returns a.
	 */
	public static double[][] boundaryFill ( double[][] a) {
		int m = a.length - 1;
		int n = a[0].length - 1;
		// Rows go first and cover only the interior columns. The column pass then fills the
		// corners from the edge rows just written, so swapping the passes changes the corners. At
		// least 3 rows and 3 columns are needed.
		for (int j=1; j<n; j++ ) {
			// For example, 5 and 7 next to the edge give 2 * 5 - 7 = 3, which is exact for any
			// linear field.
			a[0][j] = 2. * a[1][j] - a[2][j];
			a[m][j] = 2. * a[m-1][j] - a[m-2][j];
		}
		for (int i=0; i<=m; i++ ) {
			a[i][0] = 2. * a[i][1] - a[i][2];
			a[i][n] = 2. * a[i][n-1] - a[i][n-2];
		}
		return a;
	}

	/**
	 * First derivative along x, the first index: centred differences with spacing d, one-sided
	 * on the first and last rows.
	 */
	public static double[][] ddx ( double[][] z, double d) {
		int m = z.length - 1;
		double[][] dz = new double[z.length][z[0].length];
		for (int j=0; j<dz[0].length; j++ ) {
			// At least 2 rows are needed. With exactly 2 rows only the one-sided differences below
			// apply.
			for (int i=1; i<m; i++ ) {
				dz[i][j] = (z[i+1][j] - z[i-1][j]) / (2. * d);
			}
			// This is exact at the midpoint of the pair, half a step in from the edge. For
			// example, values 0 and 4 with d = 2 give 2.
			dz[0][j] = (z[1][j] - z[0][j]) / d;
			dz[m][j] = (z[m][j] - z[m-1][j]) / d;
		}
		return dz;
	}

	/**
	 * First derivative along y, the second index: centred differences with spacing d, one-sided
	 * on the first and last columns.
	 */
	public static double[][] ddy ( double[][] z, double d) {
		int n = z[0].length - 1;
		double[][] dz = new double[z.length][z[0].length];
		for (int i=0; i<dz.length; i++ ) {
			for (int j=1; j<n; j++ ) {
				dz[i][j] = (z[i][j+1] - z[i][j-1]) / (2. * d);
			}
			dz[i][0] = (z[i][1] - z[i][0]) / d;
			dz[i][n] = (z[i][n] - z[i][n-1]) / d;
		}
		return dz;
	}

	/**
	 * Second derivative along x, centred, on the interior rows; the first and last rows are 0.
	 */
	public static double[][] ddx2 ( double[][] z, double d) {
		double[][] dz = new double[z.length][z[0].length];
		// Rows 0 and length-1 keep the 0 that new arrays start with.
		for (int i=1; i<dz.length-1; i++ ) {
			for (int j=0; j<dz[i].length; j++ ) {
				dz[i][j] = (z[i+1][j] - 2. * z[i][j] + z[i-1][j]) / (d * d);
			}
		}
		return dz;
	}

	/**
	 * Second derivative along y, centred, on the interior columns; the first and last are 0.
	 */
	public static double[][] ddy2 ( double[][] z, double d) {
		double[][] dz = new double[z.length][z[0].length];
		for (int i=0; i<dz.length; i++ ) {
			for (int j=1; j<dz[i].length-1; j++ ) {
				dz[i][j] = (z[i][j+1] - 2. * z[i][j] + z[i][j-1]) / (d * d);
			}
		}
		return dz;
	}

	/**
	 * -1, 0 or 1 as x is negative, zero or positive.
	 */
	public static double sign ( double x) {
		return x > 0. ? 1. : (x < 0. ? -1. : 0.);
	}

	/**
	 * The arc tangent in radians, in [-pi/2, pi/2].
	 */
	public static double atan ( double x) {
		// NaN fails every comparison and reaches the series, which returns NaN.
		if (x < 0.) return -atan(-x);
		// atan(x) = pi/2 - atan(1/x) brings x into [0, 1]
		if (x > 1.) return PI / 2. - atan(1. / x);
		// atan(x) = pi/6 + atan((x - tan(pi/6)) / (1 + x tan(pi/6))) brings x below tan(pi/12)
		if (x > TAN_PI_12) return PI / 6. + atan((x - TAN_PI_6) / (1. + x * TAN_PI_6));
		// Taylor series x - x^3/3 + x^5/5 - ...; x^2 < 0.072, so 16 terms reach double precision
		double x2 = x * x;
		double power = x;
		double sum = 0.;
		for (int k=0; k<16; k++ ) {
			sum += (k % 2 == 0 ? power : -power) / (2 * k + 1);
			power *= x2;
		}
		return sum;
	}

	/**
	 * The angle of the point (x, y) in radians, in (-pi, pi].
	 */
	public static double atan2 ( double y, double x) {
		if (x > 0.) return atan(y / x);
		// For x < 0, atan(y / x) is off by pi. Taking y = 0 to +pi keeps the range (-pi, pi].
		if (x < 0.) return y >= 0. ? atan(y / x) + PI : atan(y / x) - PI;
		// Both zero gives 0.
		return y > 0. ? PI / 2. : (y < 0. ? -PI / 2. : 0.);
	}

}
