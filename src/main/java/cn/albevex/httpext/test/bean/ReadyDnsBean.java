package cn.albevex.httpext.test.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses resolved ahead of time for one host, in the order they are tried.
 */
public class ReadyDnsBean {

    public List<String> list = new ArrayList<String>();
}
