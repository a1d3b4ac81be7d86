package app.core;

/**
 * 处理错误回调接口
 */
public interface ErrorCallback2 {

	/**
	 * 处理错误
	 */
	void handleError(Throwable throwable);

}
