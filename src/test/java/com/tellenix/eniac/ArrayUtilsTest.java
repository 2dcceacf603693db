/*
 * Checks that ArrayUtils multiplies x and y element by element, with muliplyArray taking y as
 * given and muliplyArrayT taking it transposed.
 */
package com.tellenix.eniac;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ArrayUtilsTest {

	@Test
	public void multipliesElementByElementWithYAsGivenOrTransposed() {
		double[][] x = {{1, 2, 3}, {4, 5, 6}};
		double[][] y = {{2, 3, 4}, {5, 6, 7}};
		double[][] yTransposed = {{2, 5}, {3, 6}, {4, 7}};
		// Each entry is x[i][j] * y[i][j], for example 3 * 4 = 12 and 6 * 7 = 42.
		double[][] product = {{2, 6, 12}, {20, 30, 42}};
		ArrayUtils utils = new ArrayUtils();
		assertArrayEquals(product, utils.muliplyArray(x, y));
		assertArrayEquals(product, utils.muliplyArrayT(x, yTransposed));
	}

}
