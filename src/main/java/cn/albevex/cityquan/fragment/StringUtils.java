package cn.albevex.cityquan.fragment;

public final class StringUtils {
}
