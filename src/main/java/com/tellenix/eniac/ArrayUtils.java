package com.tellenix.eniac;

public class ArrayUtils {

	/**
	 * Multiplies 2 arrays element by element and prints each product.
	 */
	public double[][] muliplyArray ( double[][] x, double[][] y) {
		// z takes its shape from x and row 0's length; every row of x and y needs at least
		// x[0].length entries.
		double[][] z = new double[ x.length][x[0].length] ;


		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				z[i][j] = x[i][j] * y[i][j];
				System.out.println(" - x[" + i + "][" + j + "] =" + x[i][j] +
						" * y[" + i + "][" + j + "] =" + y[i][j]
								+ " = z[" + i + "][" + j + "] =" + z[i][j]  );
			}
		}

		return z;

	}


	/**
	 * Multiplies x element by element with the transpose of y and prints each product.
	 */
	public double[][] muliplyArrayT ( double[][] x, double[][] y) {
		double[][] z = new double[ x.length][x[0].length] ;


		for (int i=0; i<z.length; i++ ) {
			for (int j=0; j<z[i].length; j++ ) {
				// y is read transposed, so it needs at least x[0].length rows of at least x.length
				// entries.
				z[i][j] = x[i][j] * y[j][i];
				System.out.println(" - x[" + i + "][" + j + "] =" + x[i][j] +
						" * y[" + j + "][" + i + "] =" + y[j][i]
								+ " = z[" + i + "][" + j + "] =" + z[i][j]  );
			}
		}

		return z;

	}




}
