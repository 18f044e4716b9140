/*
 * Extends BaseBean with a phone_type string and a nested SmsInfo object holding four strings.
 */
package cn.albevex.cityquan.bean;

public class GetVCodeBean extends BaseBean {

    private String phone_type;
    /**
     * null until set, so check it before calling getSms_code or other SmsInfo getters.
     */
    private SmsInfo sms_info;

    public String getPhone_type() {
        return phone_type;
    }

    public void setPhone_type(String phone_type) {
        this.phone_type = phone_type;
    }

    public SmsInfo getSms_info() {
        return sms_info;
    }

    public void setSms_info(SmsInfo sms_info) {
        this.sms_info = sms_info;
    }

    /**
     * Static, so an SmsInfo exists without an enclosing GetVCodeBean instance.
     */
    public static class SmsInfo {

        private String sms_code;
        private String message;
        private String letter;

        public String getPhone_upstream_address() {
            return phone_upstream_address;
        }

        public void setPhone_upstream_address(String phone_upstream_address) {
            this.phone_upstream_address = phone_upstream_address;
        }

        /**
         * Declared after its accessors; field position has no effect, and the getter and setter
         * above read and write this field.
         */
        private String phone_upstream_address;

        public String getSms_code() {
            return sms_code;
        }

        public void setSms_code(String sms_code) {
            this.sms_code = sms_code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }
}
