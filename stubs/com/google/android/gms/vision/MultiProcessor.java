package com.google.android.gms.vision;

/**
 * Stand-in for Mobile Vision's MultiProcessor: each item detected gets a new tracker from the
 * factory, which is told of it as a new item.
 */
public class MultiProcessor<T>
{
    private final Factory<T> factory;
    private int lastId;

    MultiProcessor(Factory<T> factory)
    {
        this.factory = factory;
    }

    public void receiveItem(T item)
    {
        // New tracker each time; onUpdate, onMissing, onDone never called.
        factory.create(item).onNewItem(++lastId, item);
    }

    public static class Builder<T>
    {
        private final Factory<T> factory;

        public Builder(Factory<T> factory)
        {
            this.factory = factory;
        }

        public MultiProcessor<T> build()
        {
            return new MultiProcessor<T>(factory);
        }
    }

    public interface Factory<T>
    {
        Tracker<T> create(T item);
    }
}
