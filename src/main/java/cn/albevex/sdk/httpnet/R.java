package cn.albevex.sdk.httpnet;

public final class R {
}
