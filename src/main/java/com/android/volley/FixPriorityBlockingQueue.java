/*
 * Extends PriorityBlockingQueue with a take that can return at once. The constructor uses
 * reflection to reach the parent's private lock, its notEmpty condition and its dequeue method.
 * take(boolean) calls them under that same lock, so it works on the same heap as the inherited
 * methods. If the reflection fails, take(boolean) falls back to the ordinary blocking take.
 */
package com.android.volley;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 对PriorityBlockingQueue 的一个封装，反射机制修改
 */
public class FixPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {

    private ReentrantLock lock;

    private Condition notEmpty;

    private Method dequeueMethod;


    /**
     * Set to true only after all three reflective lookups succeed; while it is false, lock,
     * notEmpty and dequeueMethod may be null and are not touched.
     */
    private boolean hookSuccess;


    public FixPriorityBlockingQueue() {
        try {
            Field field = PriorityBlockingQueue.class.getDeclaredField("lock");
            field.setAccessible(true);
            lock = (ReentrantLock) field.get(this);


            Field field1 = PriorityBlockingQueue.class.getDeclaredField("notEmpty");
            field1.setAccessible(true);
            notEmpty = (Condition) field1.get(this);

            dequeueMethod = PriorityBlockingQueue.class.getDeclaredMethod("dequeue");
            dequeueMethod.setAccessible(true);

            hookSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            hookSuccess = false;
        }
    }

    private E dequeue() {

        try {
            return (E) dequeueMethod.invoke(FixPriorityBlockingQueue.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed reflective call returns null, which take(boolean) treats the same as an empty
        // queue.
        return null;
    }

    /**
     * When isFirst is true, returns the head at once (possibly null) instead of waiting.
     */
    public E take(boolean isFirst) throws InterruptedException {

        if (!hookSuccess) {
            return take();
        }

        ReentrantLock lock = this.lock;
        // The parent's own lock is held so that dequeue cannot race with concurrent offers;
        // lockInterruptibly lets an interrupt end the call even before the lock is acquired.
        lock.lockInterruptibly();
        E result;
        try {
            if (isFirst) {
                result = dequeue();
                return result;
            }
            while (true) {
                result = dequeue();
                if (null != result) {
                    return result;
                }
                notEmpty.await();
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            while (true) {
                result = dequeue();
                if (null != result) {
                    return result;
                }
                notEmpty.await();
            }
        } finally {
            lock.unlock();
        }
    }
}
