package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * One row of the location picker (LocateActivity) and the place a yeah post is written from: type 0 shows no
 * place, 1 the city, 2 the located place, 3 the "create an address" row, 4 an address written by the user.
 */
public class LocateBean implements Serializable {
    private String town;
    private String road;
    private boolean choose;
    private int type;

    public LocateBean(String town, boolean choose, int type) {
        this.town = town;
        this.choose = choose;
        this.type = type;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
