/*
 * Immutable holder of seven service objects exposed as public final fields for other code to use
 * directly. The constructor is package-private, so code outside app.core gets instances only
 * through create(). create() supplies one fixed implementation for each slot.
 */
package app.core;

public class ServiceContainer {

    public final TextTransform scheduler;
    public final NetworkClient networkClient;
    public final LocationSource storage;
    public final ContextHandler logger;
    /**
     * Typed TextMapper; create() puts an IdentityTextTransform here, so that class must implement
     * TextMapper.
     */
    public final TextMapper threadPool;
    public final InfoProvider clock;
    public final Listener idGenerator;

    ServiceContainer(TextTransform scheduler,
                     NetworkClient networkClient,
                     LocationSource storage,
                     ContextHandler logger,
                     TextMapper threadPool,
                     InfoProvider clock,
                     Listener idGenerator) {
        this.scheduler = scheduler;
        this.networkClient = networkClient;
        this.storage = storage;
        this.logger = logger;
        this.threadPool = threadPool;
        this.clock = clock;
        this.idGenerator = idGenerator;
    }

    /**
     * Each call builds a fresh set of service objects; nothing is cached or shared between
     * containers.
     */
    public static ServiceContainer create() {
        return new ServiceContainer(
            new NullTextTransform(),
            new DefaultNetworkClient(),
            new NullLocationSource(),
            new NoOpContextHandler(),
            new IdentityTextTransform(),
            new NullInfoProvider(),
            new NoOpListener());
    }
}
