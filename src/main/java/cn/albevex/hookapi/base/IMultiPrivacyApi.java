/*
 * Combines thirteen API interfaces into one type, so a single object can serve every wrapped call.
 */
package cn.albevex.hookapi.base;

public interface IMultiPrivacyApi extends IIPApi, ITelephonyApi,
        IIdentifierApi, ILocationApi, IApplicationApi,
        IBluetoothApi, IAccountApi, ISensorApi, IClipboardApi,
        IPackageManagerApi, IWifiManagerApi, IRuntimeApi, IBluetoothAdapterApi {


}
