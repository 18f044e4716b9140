package com.lorvotia.util;

import com.lorvotia.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/** State the old screens share: the five home tabs (column id and name) the home screen loaded. */
public class GzmApplication {
    public static List<TabBean> tabinfo = new ArrayList<TabBean>();
}
