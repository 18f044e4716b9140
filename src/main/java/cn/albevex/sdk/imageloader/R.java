package cn.albevex.sdk.imageloader;

public final class R {
}
