package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem (play-services-ads, not served): the reward that
 * OnUserEarnedRewardListener is handed. The app reads none of its members.
 */
public interface RewardItem {
}
