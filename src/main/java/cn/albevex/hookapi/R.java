package cn.albevex.hookapi;

public final class R {

	private R() {
	}
}
