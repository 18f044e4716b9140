/*
 * Posts EventMessage objects on the default EventBus, one method per numeric type, so subscribers
 * tell events apart by the type field. Most methods send no data. postIntEvent, postStringEvent
 * and postUploadEvent attach a boxed int, a string or an upload bean. Each call builds a fresh
 * message, so no state is shared between posts.
 */
package cn.albevex.cityquan.util;

import app.popup.EventMessage;
import cn.albevex.cityquan.bean.UploadFileBean;

import de.greenrobot.event.EventBus;

/**
 * 类描述 通过EventBus发送各类事件
 * 
 */
public class ShareTracker {

    /**
     * The no-data methods differ from one another only in the type number they set.
     */
    public static void postEvent32() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=32;
    	EventBus.getDefault().post(eventMesssage);
    }

    public static void postEvent33() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=33;
    	EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent31() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=31;
    	EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent20() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=20;
    	EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent41() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=41;
    	EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent40() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=40;
    	EventBus.getDefault().post(eventMesssage);
    }
    /**
     * 发送携带整数数据的事件
     * @param position
     */
	public static void postIntEvent(int position) {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=1;
    	// Type 1 carries the position as an Integer in data.
    	eventMesssage.data=new Integer(position);
    	EventBus.getDefault().post(eventMesssage);
    }

    public static void postUploadEvent(UploadFileBean mData) {
        EventMessage eventMessage = new EventMessage();
        // Type 50 carries the bean itself as data.
        eventMessage.type = 50;
        eventMessage.data = mData;
        EventBus.getDefault().post(eventMessage);
        
    }
    
    /**
     * Posts type 10, then type 14, in that order.
     */
    public static void postAllEvents() {
        postEvent10();
        postEvent14();
    }
    
    public static void postStringEvent(String info) {
    	EventMessage eventMesssage=new EventMessage();
    	// Type 11 carries the string as data.
    	eventMesssage.type=11;
    	eventMesssage.data=info;
    	EventBus.getDefault().post(eventMesssage);
    }
    
    /**
     * Private, so type 14 is sent only through postAllEvents.
     */
    private static void postEvent14() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=14;
    	EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent10() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=10;
        EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent34() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=34;
        EventBus.getDefault().post(eventMesssage);
    }
    public static void postEvent30() {
    	EventMessage eventMesssage=new EventMessage();
    	eventMesssage.type=30;
        EventBus.getDefault().post(eventMesssage);
    }
}
