package cn.albevex.jssdk.bean;

/**
 * 功能：syncState 的参数。The SDK reads none of its fields; subclasses of AppJsInterface get the
 * parsed bean in getSyncState.
 */
public class SyncStateBean {
}
