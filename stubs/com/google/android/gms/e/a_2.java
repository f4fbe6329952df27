package com.google.android.gms.e;

/**
 * Stand-in for Mobile Vision's Detector, under the shipped build's names: a(processor) sets its
 * processor, b() says whether it is operational (always, here), a() releases it.
 */
public abstract class a_2<T>
{
    protected c_2<T> processor;

    public void a(c_2<T> processor)
    {
        this.processor = processor;
    }

    public boolean b()
    {
        return true;
    }

    public void a()
    {
        processor = null;
    }

    /** The detections a tracker is handed. */
    public static class a_3<T>
    {
    }
}
