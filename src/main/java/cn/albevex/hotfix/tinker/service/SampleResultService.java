/*
 * Reports Tinker patch results using DefaultTinkerResultService's behaviour, adding no overrides.
 */
package cn.albevex.hotfix.tinker.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;

public class SampleResultService extends DefaultTinkerResultService {

}
