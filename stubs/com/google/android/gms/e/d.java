package com.google.android.gms.e;

/**
 * Stand-in for Mobile Vision's Tracker: a(id, item) a new item, a(detections, item) an update,
 * a(detections) missing, a() done.
 */
public abstract class d<T>
{
    public void a(int id, T item)
    {
    }

    public void a(a_2.a_3<T> detections, T item)
    {
    }

    public void a(a_2.a_3<T> detections)
    {
    }

    public void a()
    {
    }
}
