package app.core;

/**
 * 工厂，提供获取一个具体的对象
 */
public interface ProviderFactory<T> extends Provider<T> {
}
