package cn.albevex.cityquan.http.passport;

/**
 * Outer passport reply: response_type "0" is plain JSON, "1" RSA-encrypted, "2" AES-encrypted with
 * the session key; response_data carries the (Base64) payload.
 */
public class PassportReqBean {
    private String response_type;
    private String response_data;

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getResponse_data() {
        return response_data;
    }

    public void setResponse_data(String response_data) {
        this.response_data = response_data;
    }
}
