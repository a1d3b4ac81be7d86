package app.core;

/**
 * Reward listener type DelegatingRewardListener stands for; callers use no member of it.
 */
public interface RewardListener {
}
