package com.rentavan.chart.util;

public class FloatComparisons {

	/**
	 * Five steps of float precision. Near zero that is about 7e-45, the size of five smallest
	 * denormals.
	 */
	private static int defaultMaxUlps = 5; // about accuracy of float

	/**
	 * General purpose near equality for floating point numbers.
	 * 
	 * Sets the maxUlps (how many floats you could fit between the two numbers,
	 * plus 1) to a small number so the test will work even when
	 * a and b are very small.
	 *  
	 * @param a First number to compare
	 * @param b Second number to compare
	 * @return Boolean result of the comparison
	 */
	public static boolean almostEqual(final float a, final float b){
		return almostEqualUlps(a, b, defaultMaxUlps);
	}
	public static boolean almostEqualUlps(final float a, final float b, final int maxUlpDifference){

	    // For floats of the same sign the raw bits are ordered like the magnitudes. Their integer
	    // difference therefore counts the representable floats between them.
	    int intA = Float.floatToRawIntBits(a);
	    int intB = Float.floatToRawIntBits(b);

	    // Must come before the bit difference. Float.MAX_VALUE and infinity are adjacent bit
	    // patterns and would otherwise compare as 1 ulp apart.
	    if(Float.isInfinite(a) || Float.isInfinite(b)) {
    		return a == b;
    	}

	    // NaN never matches, not even itself.
	    if(Float.isNaN(a) || Float.isNaN(b)) {
	    	return false;
	    }

	    // The arithmetic shift leaves 0 or -1, i.e. the sign.
	    if((intA >> 31) != (intB >> 31)){
	        // different signs means they do not match.
	        // Check for equality to make sure +0==-0
	        if (a == b)     return true;
	        return false;
	    }

	    // Both have the same sign, so this subtraction cannot overflow.
	    int ulpsDiff = Math.abs(intA - intB);

	    return (ulpsDiff <= maxUlpDifference);
	}

	/**
	 * General purpose test for nearness to zero.
	 * 
	 * Sets the maximum number of representable floats between a and 0.
	 * 
	 * @param a The number to determine whether is near zero
	 * @return Boolean result of the comparison
	 */
	public static boolean isNearZero(final float a) {
		// Only values within 5 ulps of +0 qualify, so 1e-10f is not near zero. A negative input
		// passes only when it is exactly -0.
		return almostEqual(a, 0.0f);
	}
	
	public static boolean isFinite(final float a) {
		return !(Float.isInfinite(a) || Float.isNaN(a));
	}

	public static boolean isSameSign(final float a, final float b) {
		// Two near-zero values count as the same sign. One zero and one nonzero value never do.
		if (FloatComparisons.isNearZero(a) && FloatComparisons.isNearZero(b)) {
			return true;
		}
		return (a < 0  && b < 0) || (a > 0 && b > 0);
	}
}
