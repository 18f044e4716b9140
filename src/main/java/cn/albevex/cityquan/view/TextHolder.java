/*
 * Exposes a private text field through a getter; nothing here assigns it.
 */
package cn.albevex.cityquan.view;

public class TextHolder {
    private String  text;

    public String getText() {
        return text;
    }
}
