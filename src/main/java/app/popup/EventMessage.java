package app.popup;

/**
 * EventBus message: the type tells the events apart, data carries what the type needs.
 */
public class EventMessage {
    public int type;
    public Object data;
}
