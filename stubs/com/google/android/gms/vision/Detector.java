package com.google.android.gms.vision;

/** Stand-in for Mobile Vision's Detector; it is always operational. */
public abstract class Detector<T>
{
    protected MultiProcessor<T> processor;

    public void setProcessor(MultiProcessor<T> processor)
    {
        this.processor = processor;
    }

    public boolean isOperational()
    {
        // Always true; Google's may be false until dependencies download.
        return true;
    }

    public void release()
    {
        processor = null;
    }

    public static class Detections<T>
    {
    }
}
