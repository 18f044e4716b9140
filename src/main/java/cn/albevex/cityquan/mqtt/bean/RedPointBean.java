/*
 * Data holder for a red-point push: a list of messages, each pairing an int kind with a
 * ShortMessageBean payload, read and written only through plain getters and setters with no
 * checks.
 */
package cn.albevex.cityquan.mqtt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Red-point push: the new items, each with its kind (1 private message, 2 remind).
 */
public class RedPointBean implements Serializable {

    /**
     * Null until setMsg is called; getMsg hands back the stored list itself.
     */
    private List<Message> msg;

    public List<Message> getMsg() {
        return msg;
    }

    public void setMsg(List<Message> msg) {
        this.msg = msg;
    }

    /**
     * Static and Serializable, so a RedPointBean and every Message in its list serialize together.
     */
    public static class Message implements Serializable {
        private int type;
        private ShortMessageBean mqtt;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ShortMessageBean getMqtt() {
            return mqtt;
        }

        public void setMqtt(ShortMessageBean mqtt) {
            this.mqtt = mqtt;
        }
    }
}
