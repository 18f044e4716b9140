/*
 * Getter-and-setter form of the saveImage request: the outer object holds only data, and the
 * nested DataBean carries type, callback and the picture itself.
 */
package cn.albevex.jssdk.bean;

/**
 * 功能：保存图片 {data:{type:"1" url | other base64, callback, data}}
 */
public class ImageDownBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String type;
        private String callback;
        /**
         * Holds the picture's URL when type is "1", and its base64 content for any other type.
         */
        private String data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
