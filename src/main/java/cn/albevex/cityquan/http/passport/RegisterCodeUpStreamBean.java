package cn.albevex.cityquan.http.passport;

/**
 * Reply of the SMS-code request: the phone number and area code the code was sent to.
 */
public class RegisterCodeUpStreamBean {
    private String cellphone;
    private String area_code;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
}
