package cn.albevex.cityquan.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.PassportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The passport's session key is kept until its end time (server seconds, as the passport gives it)
 * and dropped after it, so the next request asks for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportKeyTest {

    static AesKeyBean key(long expire) {
        AesKeyBean key = new AesKeyBean();
        key.setKey("0123456789abcdef");
        key.setExpire(expire);
        return key;
    }

    @Test
    public void keyIsKeptUntilItsEndTime() {
        long now = System.currentTimeMillis() / 1000;
        PassportManager.setCachedKey(key(now + 3600));
        assertFalse("a key valid for another hour is kept", PassportManager.ensureKeyValid());
        PassportManager.setCachedKey(key(now - 60));
        assertTrue("a key past its end time is dropped", PassportManager.ensureKeyValid());
        assertTrue("and a new one is needed", PassportManager.ensureKeyValid());
    }
}
