package app.core;

/** A native ad part the ad view is handed (GmsAdapter is one). */
public interface Message3 {
}
