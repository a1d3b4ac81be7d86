package app.core;

import android.app.Activity;

/**
 * 处理身份验证回调接口
 */

@Deprecated
public interface AuthHandler extends Action2 {

	/**
	 * 认证处理程序处理认证请求。
	 */
	void authorize(DeprecatedMarker collector, Activity activity, String applicationId,
                   String permissionId, RequestCallback2 listener, Object value2);

	/**
	 * 取消操作。
	 */
	void cancel();
}
