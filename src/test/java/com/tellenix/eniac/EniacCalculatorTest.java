/*
 * Runs the forecast on the built-in 19 by 16 height field and checks that the result stays in
 * range, keeps the edge values, moves the interior and correlates with the heights seen a day
 * later. It also checks that a second run repeats the first and leaves the built-in field
 * unchanged. A flat field from the caller must come back flat.
 */
package com.tellenix.eniac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EniacCalculatorTest {

	@Test
	public void forecastsTheBuiltInFieldWithinThePlotRangeKeepingItsEdges() {
		double[][] z0 = EniacCalculator.getZ0();
		double[][] z24 = EniacCalculator.getZ24();
		// Row 3 is cloned now so it can be compared with the built-in field after both runs.
		double[] z0Row3 = (double[]) z0[3].clone();
		EniacCalculator calculator = new EniacCalculator();
		calculator.calculate();
		double[][] z = calculator.getZFinal();
		assertEquals(19, z.length);
		double forecastTimesObserved = 0, forecastSquared = 0, observedSquared = 0;
		for (int i = 0; i < 19; i++) {
			assertEquals(16, z[i].length);
			for (int j = 0; j < 16; j++) {
				assertTrue(z[i][j] > 4500 && z[i][j] < 6600);
				double forecast = z[i][j] - z0[i][j];
				double observed = z24[i][j] - z0[i][j];
				if (i == 0 || j == 0 || i == 18 || j == 15) {
					// Edges must equal the starting field exactly, with zero tolerance.
					assertEquals(0., forecast, 0.);
				} else {
					forecastTimesObserved += forecast * observed;
					forecastSquared += forecast * forecast;
					observedSquared += observed * observed;
				}
			}
		}
		// the interior moves, and the way the heights were seen to move a day later
		assertTrue(forecastSquared > 100. * 17 * 14);
		// The cosine between the forecast change and the observed change must exceed 0.3.
		assertTrue(forecastTimesObserved / Math.sqrt(forecastSquared * observedSquared) > 0.3);

		// A second run on the same calculator must give bit-identical heights.
		calculator.calculate();
		for (int i = 0; i < 19; i++) {
			assertArrayEquals(z[i], calculator.getZFinal()[i], 0.);
		}
		assertArrayEquals(z0Row3, EniacCalculator.getZ0()[3], 0.);
	}

	@Test
	public void aFlatFieldFromTheCallerHasNothingToAdvect() {
		double[][] builtIn = EniacCalculator.getZ0();
		double[][] flat = new double[19][16];
		for (int i = 0; i < 19; i++) {
			for (int j = 0; j < 16; j++) flat[i][j] = 5500.;
		}
		try {
			EniacCalculator calculator = new EniacCalculator(flat);
			calculator.calculate();
			for (int i = 0; i < 19; i++) {
				assertArrayEquals(flat[i], calculator.getZFinal()[i], 1e-9);
			}
		} finally {
			// Puts the built-in field back even when an assertion fails, so later tests that read
			// getZ0 see it.
			EniacCalculator.setZ0(builtIn);
		}
	}

}
