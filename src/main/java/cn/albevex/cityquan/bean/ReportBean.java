package cn.albevex.cityquan.bean;

/**
 * 举报结果 (threadReport)
 */
public class ReportBean extends BaseBean {
}
