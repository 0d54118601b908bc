package com.e1c.mobile.recogn;

/** A straight line a*y + b*x + c = 0. */
public final class LineCoefficients {
    public double a;
    public double b;
    public double c;
}
