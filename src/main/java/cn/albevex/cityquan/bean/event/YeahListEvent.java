package cn.albevex.cityquan.bean.event;

/**
 * A change to a yeah post made on its detail screen, for the lists showing it: type 4097 deleted, 4098 praise
 * count now message, 4099 reply count now message.
 */
public class YeahListEvent {
    private final int type;
    private final String tid;
    private final String message;

    public YeahListEvent(int type, String tid, String message) {
        this.type = type;
        this.tid = tid;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getTid() {
        return tid;
    }

    public String getMessage() {
        return message;
    }
}
