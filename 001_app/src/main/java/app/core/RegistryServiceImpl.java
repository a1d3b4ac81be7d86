package app.core;

/** WearApi's registry service. */
final class RegistryServiceImpl implements RegistryService {
}
