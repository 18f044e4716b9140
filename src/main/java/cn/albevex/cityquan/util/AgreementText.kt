/*
 * Holds a ready-made HTML sentence saying the user agrees to the user agreement, the privacy
 * policy and the children's personal information policy. Each policy is a link to a page URL from
 * UrlConstants, wrapped in a grey font tag.
 */
package cn.albevex.cityquan.util

internal class AgreementText {
    companion object{
        private val agreementUrl: String = UrlConstants.BIFANG_PAGE_1
        private val privacyUrl = UrlConstants.BIFANG_PAGE_2
        private val toUrl = UrlConstants.BIFANG_PAGE_3
        private val idCardUrl = UrlConstants.BIFANG_PAGE_4
        private val linkColor = "#6BC8AF"
        private val textColor = "#999999"
        /**
         * It is built once when the class loads, and JvmField exposes it to Java as a plain static
         * field.
         */
        @JvmField
        var agreementHtml = "<HTML>同意" + "<font color=" +
                "\"" + textColor + "\"" + "><a href=" + "\"" + agreementUrl + "\"" + ">" +
                "《用户协议》" + "</a></font>" + " 、" +
                "<font color=" + "\"" + textColor + "\"" + "><a href=" + "\"" + privacyUrl + "\"" + ">" +
                "《 隐私政策》" + "</a></font>" +
                "以及<font color=" + "\"" + textColor + "\"" + "><a href=" + "\"" + idCardUrl + "\"" + ">" +
                "《儿童个人信息保护政策》" + "</a></font></HTML>"
    }

}
