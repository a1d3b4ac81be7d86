package com.dorrarex.components.cloudinfo;

/**
 * Stand-in for the SDK's cloud-info client, which asks the vendor's cloud for the time of its
 * latest threat records (CloudInfoUpdater stores it after a bases update): with no cloud to ask,
 * the answer is always -1, "not known", and nothing is stored.
 */
public class CloudInfoService {

    public long requestTimestamp() {
        return -1L;
    }
}
