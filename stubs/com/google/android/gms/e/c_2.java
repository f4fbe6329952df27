package com.google.android.gms.e;

/**
 * Stand-in for Mobile Vision's MultiProcessor: each item detected gets a new tracker from the
 * factory, which is told of it as a new item.
 */
public class c_2<T>
{
    private final b_2<T> factory;
    private int lastId;

    c_2(b_2<T> factory)
    {
        this.factory = factory;
    }

    public void receiveItem(T item)
    {
        factory.a(item).a(++lastId, item);
    }

    /** The builder. */
    public static class a_2<T>
    {
        private final b_2<T> factory;

        public a_2(b_2<T> factory)
        {
            this.factory = factory;
        }

        public c_2<T> a()
        {
            return new c_2<T>(factory);
        }
    }

    /** Makes the tracker for a new item. */
    public interface b_2<T>
    {
        d<T> a(T item);
    }
}
