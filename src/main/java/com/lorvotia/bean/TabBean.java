package com.lorvotia.bean;

/** One home tab (column.php): the column id its page lists and its name. */
public class TabBean {
    private String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
