package hookutil;

/**
 * Holds one value together with the time it was stored. The value counts as expired once more
 * than the given number of milliseconds has passed since the last set; before the first set the
 * update time is 0, so a new cache is expired.
 */
public class ExpiringCache<T> {
    private final long expireMillis;
    private volatile T value;
    private volatile long updateTime;

    public ExpiringCache(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - updateTime > expireMillis;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        this.updateTime = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
