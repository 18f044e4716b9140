package cn.albevex.sdk.framework;

public final class R {
}
