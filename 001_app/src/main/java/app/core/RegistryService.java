package app.core;

/** The watch API's registry service as WearApi holds it (WearApi.registryApi); no caller uses a member yet. */
public interface RegistryService {
}
