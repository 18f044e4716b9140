package cn.albevex.cityquan.http.passport;

/**
 * Reply of checkRegisterSmsVerifyCode: the phone number whose SMS code was accepted. A non-null
 * bean means the code is right and registration may go on.
 */
public class RegisterCodeBean {
    private String cellphone;

    public String getCellphone() {
        return cellphone;
    }
}
