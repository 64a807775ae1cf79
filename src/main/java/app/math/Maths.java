package app.math;

import com.badlogic.gdx.math.MathUtils;

/**
 * 
 * Some basic method on a variety of numbers.
 * 
 */
public final class Maths {

	public static float abs(float value) {
		// -0.0 is returned unchanged because it is not below 0, and NaN is returned as NaN.
		return value < 0 ? -value : value;
	}

	public static float atan(float x) {
		boolean negative = x < 0;
		double v = negative ? -x : x;

		// From here on the result rounds to the float limit of atan, so the series is skipped.
		if (v >= 7.378697629483821E19d) {
			return negative ? -MathUtils.HALF_PI : MathUtils.HALF_PI;
		}
		double y;
		final double ATANHI_1 = 0.4636476090008061d;
		final double ATANLO_1 = 2.2698777452961687E-17;
		final double ATANHI_2 = 0.7853981852531433d;
		final double ATANLO_2 = 3.061616997868383E-17;
		final double ATANHI_3 = 0.982793723247329d;
		final double ATANLO_3 = 1.3903311031230998E-17;
		final double ATANHI_4 = 1.5707963705062866d;
		final double ATANLO_4 = 6.123233995736766E-17d;

		final double a1 = 0.3333333333333293d;
		final double a2 = -0.19999999999876483d;
		final double a3 = 0.14285714272503466d;
		final double a4 = -0.11111110405462356d;
		final double a5 = 0.09090887133436507d;
		final double a6 = -0.0769187620504483d;
		final double a7 = 0.06661073137387531d;
		final double a8 = -0.058335701337905735d;
		final double a9 = 0.049768779946159324d;
		final double a10 = -0.036531572744216916d;
		final double a11 = 0.016285820115365782d;

		double hi = 0;
		double lo = 0;
		// Range reduction: each branch shifts v by the tangent subtraction rule around 0.5, 1 or
		// 1.5, or maps large v to -1/v. hi/lo hold the matching angle as a split pair that is
		// added back at the end.
		if ((v >= 0.4375d)) {
			if (v < 1.1875d) {
				if (v < 0.6875d) {
					v = (2 * v - 1) / (2 + v);
					hi = ATANHI_1;
					lo = ATANLO_1;
				} else {
					v = (v - 1) / (v + 1);
					hi = ATANHI_2;
					lo = ATANLO_2;
				}
			} else if (v < 2.4375d) {
				v = (v - 1.5d) / (1 + 1.5d * v);
				hi = ATANHI_3;
				lo = ATANLO_3;
			} else {
				v = -1 / v;
				hi = ATANHI_4;
				lo = ATANLO_4;
			}
		} else {
			// Very small values are returned as they are
			if (!(v >= 1.862645149230957E-9d)) {
				// Here atan(v) equals v within float precision. NaN also lands here, since every
				// comparison with it is false, and comes back as NaN.
				return (float) (negative ? -v : v);
			}
		}

		double z = v * v;
		double w = z * z;
		double s1 = z * (a1 + w * (a3 + w * (a5 + w * (a7 + w * (a9 + w * a11)))));
		double s2 = w * (a2 + w * (a4 + w * (a6 + w * (a8 + w * a10))));
		// No reduction happened because v is below 0.4375, so the result is v minus the series
		// term.
		if (hi == 0) {
			y = v * (s1 + s2);
			return (float) (negative ? (y - v) : (v - y));
		}
		// Equals hi + lo + v - v*(s1 + s2), grouped so the small terms are summed before hi.
		y = hi - ((s1 + s2) * v - lo - v);
		return (float) (negative ? -y : y);

	}

	/** Gets angle in degrees */
	public static float atan2Degrees(float x, float y) {
		// Arguments are x then y. The result is in degrees in [0, 360), and x = 0 with y = 0 gives
		// 0. Example: x = -1, y = 1 gives -45 + 180 = 135.
		float r = 0;
		if (x == 0) {
			if (y > 0) {
				r = 90;
			} else if (y != 0) {
				r = 270;// y < 0
			}
		} else {
			r = Maths.atan(y / x) * MathUtils.radiansToDegrees; // in [-90, 90]
			if (x < 0) {
				// II and III: [90, 270]
				r += 180;
			} else if (y < 0) {
				r += 360; // IV: [270, 360]
			}
		}
		return r;
	}

	public static float sinDeg(float x) {
		return MathUtils.sinDeg(x);
	}

	/**
	 * Quadratic equation solver. Will throw an exception if there is no real
	 * solution.
	 * 
	 * @param a
	 *            Magnitude squared component
	 * @param b
	 *            Magnitude 1 component
	 * @param c
	 *            Magnitude 0 component
	 * @param preferSmaller Choose the smaller root if true, otherwise the larger one
	 * @return Solution to the equation
	 */
	public static float solveQuadratic(float a, float b, float c, boolean preferSmaller) {
		// With both a and b zero there is no variable left, so this throws even when c is 0.
		if ((a == 0 && b == 0 && c == 0) || (a == 0 && b == 0)) {
			throw new RuntimeException("No roots can be found for: " + a + "," + b + "," + c);
		} else if (a == 0) {
			// Linear case with a single root; preferSmaller is ignored.
			return -c / b;
		}
		float d = b * b - 4 * a * c;
		if (d < 0) {
			throw new RuntimeException("No roots can be found for: " + a + "," + b + "," + c);
		}
		// Single root -b / (2a).
		if (d == 0) {
			return (-b + (float) Math.sqrt(d)) / (2 * a);
		} else {
			d = (float) Math.sqrt(d);
			// preferSmaller picks the smaller root. Example: a = 1, b = -3,
			// c = 2 has roots 1 and 2, so true gives 1 and false gives 2.
			return preferSmaller ? min((-b + d) / (2 * a), (-b - d) / (2 * a))
					: max((-b + d) / (2 * a), (-b - d) / (2 * a));
		}
	}
	
	public static float solveQuadraticPositive(float a, float b, float c) {
		return solveQuadratic(a, b, c, true);
	}

	public static float square(float value) {
		return value * value;
	}

	/**
	 * Is a given x distance from the origin with in a circle of a given radius
	 * from the origin?
	 * 
	 * @param xDistance
	 *            Distance in x from origin
	 * @param yDistance
	 *            Distance in y from origin
	 * @param radius
	 *            Radius from origin
	 * @return If is on or in circle
	 */
	public static boolean isWithinCircle(float xDistance, float yDistance, float radius) {
		// Compares squares to avoid a square root. Points on the circle count as inside, and a
		// negative radius acts like its absolute value.
		return square(xDistance) + square(yDistance) <= square(radius);
	}

	/**
	 * Returns the smaller of two values.
	 * 
	 * @param value1
	 *            float value
	 * @param value2
	 *            float value to check against
	 * @return Smallest value
	 */
	public static float min(float value1, float value2) {
		// With NaN the result depends on order: min(NaN, 1) is 1 but min(1, NaN) is NaN. For equal
		// values, value2 is returned.
		return !(value1 < value2) ? value2 : value1;
	}

	/**
	 * Returns the larger of two values.
	 * 
	 * @param value1
	 *            float value
	 * @param value2
	 *            float value to check against
	 * @return Largest value
	 */
	public static float max(float value1, float value2) {
		// Same NaN order rule as min: max(NaN, 1) is 1 and max(1, NaN) is NaN.
		return !(value1 > value2) ? value2 : value1;
	}

	/**
	 * Length of the hypotenuse of a triangle.
	 * 
	 * @return Hypotenuse length
	 */
	public static float hypot(float a, float b) {
		return (float) Math.sqrt(a * a + b * b);
	}

	public static float cosDeg(float value) {
		return MathUtils.cosDeg(value);
	}
}
