/*
 * Holds an immutable angle as float radians; every operation returns a new Angle, and a value is
 * only brought into range when normalise is called. The within method normalises its three angles
 * and tests membership of an arc from min to max, including arcs that wrap past zero.
 */
package com.rentavan.chart.util;


/**
 * An Angle defined in radians (so there is no normalisation of a radian value)
 * 
 */
public class Angle implements Comparable<Angle> {
    
    public static final Angle ZERO = new Angle(0f);
    public static final Angle PI = new Angle(Math.PI);
    /**
     * Holds the same value as PI.
     */
    public static final Angle HALF_CIRCLE = new Angle(Math.PI);
    public static final Angle FULL_CIRCLE = new Angle(2 * Math.PI);
    public static final Angle QUARTER_CIRCLE = new Angle(Math.PI/2);
    
    public final float radians;
    
    
    public static Angle acos(float forThis) {
        return new Angle(Math.acos(forThis));
    }

    public static Angle asin(float forThis) {
        return new Angle(Math.asin(forThis));
    }
    
    public static Angle atan(float forThis) {
        return new Angle(Math.atan(forThis));
    }

    
    /**
     * Narrowed to float, so Math.PI loses precision here.
     */
    public Angle(double radians) {
        this((float) radians);
    }
    
    
    public Angle(float radians) {
        this.radians = radians;
    }
    
    
    public Angle add(Angle angle) {
        return new Angle(radians + angle.radians);
    }
    
    
    @Override
    public int compareTo(Angle another) {
        // A null argument sorts below every angle.
        if (another == null) {
            return 1;
        }
        
        return Float.compare(radians, another.radians);
    }
    

    public float cos() {
        return (float) Math.cos(radians);
    }
    
    
    public float degrees() {
        // For example, PI/2 radians gives (1.5708 × 180) / 3.1416 = 90.
        return (radians * 180) / PI.radians;
    }
    

    public Angle divide(int by) {
        return new Angle(radians / by);
    }
    
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        
        if(o == this) {
            return true;
        }
        
        if(o.getClass() != getClass()) {
            return false;
        }
        
        Angle other = (Angle) o;
        
        // Uses float ==, so 0 and -0 count as equal.
        return (other.radians == this.radians);
    }
    
    
    public Angle negative() {
        return new Angle(-radians);
    }
   
    
    /**
     * Normalised will return the Angle within the range:
     *  0 <= normalisedAngle < 2PI
     * 
     * @return The normalised Angle
     */
    public Angle normalise() {
        // Java's % keeps the dividend's sign: -PI/2 % 2PI is -PI/2, which the next step turns into
        // 3PI/2.
        float normalisedAngle = radians % FULL_CIRCLE.radians;
        if (normalisedAngle < 0) {
            normalisedAngle = FULL_CIRCLE.radians + normalisedAngle;
        }
        return new Angle(normalisedAngle);
    }
    
    
    public Angle remainder(Angle angle) {
        // The result takes the sign of this angle, like Java's %.
        return new Angle(radians % angle.radians);
    }
    
    
    public float sin() {
        return (float) Math.sin(radians);
    }
    
    
    public Angle subtract(Angle angle) {
        // Subtraction is addition of the negated angle.
        return add(angle.negative());
    }
    
    
    public boolean within(Angle min, Angle max) {
        // A span of a full turn or more holds every angle; normalising would make it empty.
        float span = max.radians - min.radians;
        if (span >= FULL_CIRCLE.radians || FloatComparisons.almostEqual(span, FULL_CIRCLE.radians)) {
            return true;
        }
        Angle me = normalise();
        min = min.normalise();
        max = max.normalise();
        // Max below min after normalising means the arc wraps past zero: with min 3PI/2 and max
        // PI/2, angle 0 is within because it is at or below max.
        if (max.compareTo(min) < 0) {
            return me.compareTo(min) > 0 || me.compareTo(max) <= 0;
        }
        else {
            // The lower bound is exclusive and the upper inclusive, so an angle equal to min is
            // outside.
            return me.compareTo(min) > 0 && me.compareTo(max) <= 0;
        }
    }
    
}
